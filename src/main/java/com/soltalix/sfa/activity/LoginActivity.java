/*
 * Login screen. On creation it starts an update check and wires the register link. login posts the
 * entered name and an MD5 digest of the password to the login URL through a Volley queue. When the
 * "result" text contains "succeed", it reads user_id from the nested "user" object and starts
 * MainActivity with that id in the extras. It then finishes itself; otherwise the result text is
 * shown. The static instance field exposes the latest created screen. Back presses are handled by
 * BackPressedUtils.
 */
package com.soltalix.sfa.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.soltalix.sfa.R;
import com.soltalix.sfa.entity.User;
import com.soltalix.sfa.utils.BackPressedUtils;
import com.soltalix.sfa.utils.MD5Utils;
import com.soltalix.sfa.utils.NetUtils;
import com.soltalix.sfa.utils.ProgressDialogUtils;
import com.soltalix.sfa.utils.ToastUtils;
import com.soltalix.sfa.utils.ToastUtilsEnum;
import com.soltalix.sfa.utils.UrlUtils;
import com.soltalix.sfa.view.ClearEditText;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	/**
	 * Assigned in onCreate to the most recently created instance; nothing in this class clears it.
	 */
	public static LoginActivity instance = null;
	private ClearEditText cetName;
	private ClearEditText cetPassword;
	private TextView zcTV;
	private TextView wjTV;
	private ToastUtilsEnum toastUtilsEnum;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		requestQueue = Volley.newRequestQueue(this);
		toastUtilsEnum = new ToastUtilsEnum(this);
		instance = this;
		isUpdate();
		initViews();
		setListeners();
		initDatas();
	}

	/** 是否更新 */
	public void isUpdate() {
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也进行更新提醒
		// The update check runs each time this screen is created.
		UmengUpdateAgent.update(this);
	}

	protected void initViews() {
		cetName = (ClearEditText) findViewById(R.id.activity_login_id);
		cetPassword = (ClearEditText) findViewById(R.id.activity_login_password);
		zcTV = (TextView) findViewById(R.id.activity_login_zc);
		wjTV = (TextView) findViewById(R.id.activity_login_wj);
		// setFlags replaces every paint flag with the underline flag alone, which is why
		// anti-aliasing is switched back on on the next line.
		zcTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		zcTV.getPaint().setAntiAlias(true);// 文字抗锯齿   
	}

	protected void setListeners() {
		zcTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
		wjTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	protected void initDatas() {
	}

	/**
	 * Sends nothing when there is no connection; it only shows the offline message.
	 */
	public void login(View view) {
		if (NetUtils.isNetworkConnected(this)) {
			final StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtils.LOGIN, new Response.Listener<String>() {
				private JSONObject jsonObject01;

				public void onResponse(String response) {
					if (response != null) {
						try {
							jsonObject01 = new JSONObject(response);
							// A substring match on "succeed" decides success; any other result
							// text is shown to the user.
							if (jsonObject01.getString("result").contains("succeed")) {
								JSONObject jsonObject02 = jsonObject01.getJSONObject("user");
								int user_id = jsonObject02.getInt("user_id");
								String user_name = jsonObject02.getString("user_name");
								String user_company = jsonObject02.getString("user_company");
								User user = new User();
								user.setUser_id(user_id);
								user.setUser_name(user_name);
								user.setUser_company(user_company);
								Intent intent = new Intent(LoginActivity.this, MainActivity.class);
								Bundle bundle = new Bundle();
								 // 传递用户ID
								bundle.putInt("user_id", user_id);
								intent.putExtras(bundle);
								startActivity(intent);
								// Finishing here takes the login screen off the back stack.
								finish();
							} else {
								ToastUtils.showShort(LoginActivity.this, jsonObject01.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showShort(LoginActivity.this, "返回结果异常,sorry");
						}
					}
					// Also runs when the response is null, so the dialog always closes after a
					// reply.
					if (ProgressDialogUtils.isShowing()) {
						ProgressDialogUtils.dismiss();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("test", error.getMessage(), error);
					ToastUtils.showShort(LoginActivity.this, "连接超时");
					if (ProgressDialogUtils.isShowing()) {
						ProgressDialogUtils.dismiss();
					}
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					// Read when Volley builds the body, so the values are those in the fields at
					// send time.
					map.put("name", cetName.getText().toString());
					map.put("password", MD5Utils.GetMD5Code(cetPassword.getText().toString()));
					return map;
				}
			};

			// The tag is shared with the progress dialog and with cancelAll in onDestroy.
			stringRequest.setTag("login");
			ProgressDialogUtils.show(true, false, LoginActivity.this, "", "登陆中", 0, "登陆已取消", requestQueue, "login");
			requestQueue.add(stringRequest);
		} else {
			toastUtilsEnum.show("当前无网络或网络不稳定", 500);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Cancels a pending login so its callback cannot start MainActivity after this screen
			// is gone.
			requestQueue.cancelAll("login");
			requestQueue.stop();
		}
	}
	@Override
	public void onBackPressed() {
		// Back presses go to BackPressedUtils instead of simply closing the screen.
		BackPressedUtils.onBackPressed(this);
	}
}
