/*
 * Lets a logged-in user change their password. The top-right button validates the old password,
 * the new password and the confirmation. It then posts the user id together with MD5 digests of
 * the old and new passwords to the password-update URL through a Volley queue. The activity closes
 * when the result text contains the success phrase; any other result or failure is shown as a
 * toast. Both callbacks dismiss the progress dialog, and onDestroy cancels the request by its tag
 * before stopping the queue.
 */
package com.soltalix.sfa.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.soltalix.sfa.R;
import com.soltalix.sfa.utils.MD5Utils;
import com.soltalix.sfa.utils.ProgressDialogUtils;
import com.soltalix.sfa.utils.ToastUtils;
import com.soltalix.sfa.utils.ToastUtilsEnum;
import com.soltalix.sfa.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 修改密码界面 */
public class ForgetThePasswordActivity extends BaseActivity {
	private EditText etOld;
	private EditText etNew01;
	private EditText etNew02;
	private TextView textView;
	private Button buttonLeft;
	private Button buttonRight;
	private RequestQueue requestQueue;
	private ToastUtilsEnum toastUtilsEnum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_the_password);
		initViews();
		setListeners();
		initDatas();
		// The queue and the toast helper are created after the listeners are attached; they are
		// only used inside click handlers, which run later.
		requestQueue = Volley.newRequestQueue(this);
		toastUtilsEnum = new ToastUtilsEnum(this);
	}
	
	@Override
	protected void initViews() {
		etOld = (EditText) findViewById(R.id.activity_wjmm_password_old);
		etNew01 = (EditText) findViewById(R.id.activity_wjmm_password_new01);
		etNew02 = (EditText) findViewById(R.id.activity_wjmm_password_new02);
		textView = (TextView) findViewById(R.id.app_top_tv);
		buttonLeft = (Button) findViewById(R.id.app_top_left_but);
		buttonRight = (Button) findViewById(R.id.app_top_right_but);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		buttonRight.setOnClickListener(new View.OnClickListener() {
			private String sOld;
			private String sNew01;
			private String sNew02;
			
			@Override
			public void onClick(View v) {
				boolean canGoOn = true;
				sOld = etOld.getText().toString();
				sNew01 = etNew01.getText().toString();
				sNew02 = etNew02.getText().toString();
				// The checks run in order: empty old password, empty new password, new password
				// under 6 characters, then a mismatched confirmation. Only the first failure is
				// reported. The confirmation has no empty check of its own, so an empty
				// confirmation falls into the mismatch message.
				if (sOld == null || "".equals(sOld)) {
					canGoOn = false;
					toastUtilsEnum.show("原密码不能为空", Toast.LENGTH_SHORT);
				} else if (sNew01 == null || "".equals(sNew01)) {
					canGoOn = false;
					toastUtilsEnum.show("新密码不能为空", Toast.LENGTH_SHORT);
				} else if (sNew01.length() < 6) {
					canGoOn = false;
					toastUtilsEnum.show("密码长度不能小于6位", Toast.LENGTH_SHORT);
				} else if (!sNew02.equals(sNew01)) {
					canGoOn = false;
					toastUtilsEnum.show("两次密码输入不一致", Toast.LENGTH_SHORT);
				}
				if (canGoOn) {
					final StringRequest password_updateById = new StringRequest(Request.Method.POST, UrlUtils.PASSWORD_UPDATEBYID, new Response.Listener<String>() {
						private String resString;

						@Override
						public void onResponse(String response) {
							if (response != null) {
								try {
									JSONObject jsonObject = new JSONObject(response.toString());
									resString = jsonObject.getString("result");
									// Success is judged by a substring match on the result text;
									// any other text is shown unchanged.
									if (resString.contains("修改成功")) {
										ToastUtils.showShort(ForgetThePasswordActivity.this, "修改成功");
										ForgetThePasswordActivity.this.finish();
									}else {
										ToastUtils.showShort(ForgetThePasswordActivity.this, resString);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.showShort(ForgetThePasswordActivity.this, "返回结果异常,sorry");
								}
							}else {
								ToastUtils.showShort(ForgetThePasswordActivity.this, resString);
							}
							// Runs after every response branch, so the dialog closes whether or
							// not the change succeeded.
							if(ProgressDialogUtils.isShowing()) {
								ProgressDialogUtils.dismiss();
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("test", error.getMessage(), error);
							ToastUtils.showShort(ForgetThePasswordActivity.this, "连接失败");
							if(ProgressDialogUtils.isShowing()) {
								ProgressDialogUtils.dismiss();
							}
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							// The user id comes from a static field on MainActivity.
							map.put("user_id", MainActivity.user_id+"");
							// Only the MD5 digests of the passwords go into the body, not the
							// typed text.
							map.put("password_old", MD5Utils.GetMD5Code(sOld));
							map.put("password_new", MD5Utils.GetMD5Code(sNew01));
							return map;
						}
					};
					
					// This tag links the request to the dialog's cancel action and to cancelAll in
					// onDestroy.
					password_updateById.setTag("password_updateById");
					ProgressDialogUtils.show(true, false, ForgetThePasswordActivity.this, "", "修改中...", 0, "修改已取消", requestQueue, "password_updateById");
					requestQueue.add(password_updateById);
				}
			}
		});

	}

	@Override
	protected void initDatas() {
		super.initDatas();
		textView.setText("修改密码");
		buttonRight.setText("修改");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Cancelling first keeps a late response from toasting or calling finish on a
			// destroyed screen.
			requestQueue.cancelAll("password_updateById");
			requestQueue.stop();
		}
	}
}
