/*
 * Registers a new account. The register button checks the form fields in order and stops at the
 * first problem with a toast; only when every check passes does it post the fields to
 * UrlUtils.REGISTER through a Volley queue made in onCreate. A progress dialog tied to the request
 * tag stays up until the success or error listener dismisses it. On a success reply the activity
 * opens MainActivity with the returned user id and finishes itself and LoginActivity. onDestroy
 * cancels a pending request with that tag and stops the queue.
 */
package com.soltalix.sfa.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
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
import com.soltalix.sfa.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private ClearEditText cetName, cetPassword01, cetPassword02, cetCompany,
			cetXingMing;
	private Button butRegister;
	private CheckBox checkBox;
	private StringRequest stringRequest;
	private RequestQueue requestQueue;
	private TextView TvSytk;
	private ToastUtilsEnum toastUtilsEnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		setListeners();
		initDatas();
		// The listeners set above use requestQueue and toastUtilsEnum only when tapped, so
		// creating both here still has them ready before any click.
		requestQueue = Volley.newRequestQueue(this);
		toastUtilsEnum = new ToastUtilsEnum(this);
	}

	@Override
	public void initViews() {
		((TextView) findViewById(R.id.app_top_tv)).setText("用户注册");
		cetName = (ClearEditText) findViewById(R.id.activity_register_name);
		cetPassword01 = (ClearEditText) findViewById(R.id.activity_register_password01);
		cetPassword02 = (ClearEditText) findViewById(R.id.activity_register_password02);
		cetCompany = (ClearEditText) findViewById(R.id.activity_register_company);
		cetXingMing = (ClearEditText) findViewById(R.id.activity_register_xingming);
		butRegister = (Button) findViewById(R.id.activity_register_button);
		checkBox = (CheckBox) findViewById(R.id.activity_register_checkbox);
		TvSytk = (TextView) findViewById(R.id.activity_register_sytk);
		TvSytk.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		TvSytk.getPaint().setAntiAlias(true);// 抗锯齿
		findViewById(R.id.app_top_right_but).setVisibility(View.GONE);
	}

	@Override
	public void setListeners() {
		findViewById(R.id.app_top_left_but).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						RegisterActivity.this.finish();
					}
				});
		butRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag starts true and each failing branch clears it; the else-if chain shows only
				// the first failing check, so an empty password plus an empty company reports only
				// the password.
				boolean flag = true;
				String name = cetName.getText().toString();
				String password01 = cetPassword01.getText().toString();
				String password02 = cetPassword02.getText().toString();
				String company = cetCompany.getText().toString();
				String xingMing = cetXingMing.getText().toString();
				// matches() needs the whole account to fit: an optional 0, then a 13/14/15/18
				// prefix and nine more digits. So 11 digits starting 13 pass, 11 digits starting
				// 17 fail, and a leading 0 makes 12 digits still valid.
				final Pattern mobile = Pattern
						.compile("0?(13|14|15|18)[0-9]{9}");
				// The email form needs a leading word character, one or more domain labels of at
				// least two characters each ending in a dot, and a final run of 2 to 14 letters;
				// the account passes if either pattern matches.
				final Pattern email = Pattern.compile(
						"^\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}$");
				Matcher m01 = mobile.matcher(name);
				Matcher m02 = email.matcher(name);
				if (name == null || "".equals(name)) {
					flag = false;
					toastUtilsEnum.show("账号不能为空", Toast.LENGTH_SHORT);
				} else if (!m01.matches() && !m02.matches()) {
					flag = false;
					toastUtilsEnum.show("账户格式有误,请输入正确的手机号或者邮箱",
							Toast.LENGTH_SHORT);
				} else if (password01 == null || "".equals(password01)) {
					flag = false;
					toastUtilsEnum.show("密码不能为空", Toast.LENGTH_SHORT);
				} else if (password01.length() < 6) {
					flag = false;
					toastUtilsEnum.show("密码长度不能小于6位", Toast.LENGTH_SHORT);
				} else if (!password01.equals(password02)) {
					flag = false;
					toastUtilsEnum.show("两次密码输入不一致", Toast.LENGTH_SHORT);
				} else if (company == null || "".equals(company)) {
					flag = false;
					toastUtilsEnum.show("公司名称不能为空", Toast.LENGTH_SHORT);
				} else if (xingMing == null || "".equals(xingMing)) {
					flag = false;
					toastUtilsEnum.show("请输入您的姓名", Toast.LENGTH_SHORT);
				} else if (!checkBox.isChecked()) {
					flag = false;
					toastUtilsEnum.show("请同意使用条款跟和隐私政策",
							Toast.LENGTH_SHORT);
				}
				if (flag) {
					stringRequest = new StringRequest(
							Method.POST,
							UrlUtils.REGISTER,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String result) {
									if (result != null) {
										postJSONData(result);
									} else {
										ToastUtils.showShort(
												RegisterActivity.this, "注册失败");
									}
									// The dialog is dismissed after either branch, so a parse
									// failure inside postJSONData still clears it.
									if (ProgressDialogUtils.isShowing()) {
										ProgressDialogUtils.dismiss();
									}
								}

								// Expects a JSON object whose "result" string contains the success
								// text; on success it also reads user.user_id. A non-JSON body or
								// a missing key lands in the catch with a generic toast, and any
								// other result string is shown as-is.
								private void postJSONData(String result) {
									try {
										JSONObject jsonObject = new JSONObject(
												result.toString());
										String resString = jsonObject
												.getString("result");
										if (resString.contains("注册成功")) {
											ToastUtils.showShort(
													RegisterActivity.this,
													"注册成功");
											Intent intent = new Intent(
													RegisterActivity.this,
													MainActivity.class);
											Bundle bundle = new Bundle();
											bundle.putInt("user_id",
													jsonObject.getJSONObject(
															"user").getInt(
															"user_id"));
											intent.putExtras(bundle);
											startActivity(intent);
											// Finishing the static LoginActivity.instance as well
											// keeps Back from returning to the login screen.
											finish();
											// 关闭登录Activity
											LoginActivity.instance.finish();
										} else {
											ToastUtils.showShort(
													RegisterActivity.this,
													resString);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtils.showShort(
												RegisterActivity.this, "返回结果异常,sorry");
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("test", error.getMessage(),
											error);
									ToastUtils.showShort(RegisterActivity.this,
											"连接失败");
									if (ProgressDialogUtils.isShowing()) {
										ProgressDialogUtils.dismiss();
									}
								}
							}) {

						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							// Runs when Volley builds the POST body and reads the fields again at
							// that moment rather than the values checked above; the password is
							// sent as MD5Utils.GetMD5Code of the first password field, not as
							// typed.
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", cetName.getText().toString());
							map.put("password", MD5Utils.GetMD5Code(cetPassword01.getText().toString()));
							map.put("xingming", cetXingMing.getText().toString());
							map.put("company", cetCompany.getText().toString());
							return map;
						}
					};
					// 指定Tag
					String tag = "register";
					// This tag must match the one given to the dialog and the "register" string in
					// onDestroy, or cancelling by tag would miss this request.
					stringRequest.setTag(tag);
					// The dialog gets the queue and tag along with its cancel message, and is
					// shown before the request is queued.
					ProgressDialogUtils.show(true, false, RegisterActivity.this,
							"", "正在注册,请稍候...", 0, "注册已取消",
							requestQueue, tag);
					// requestQueue 是一个全局变量
					requestQueue.add(stringRequest);
				}
			}
		});
		TvSytk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						TermsOfServiceActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁时，取消注册请求并停止请求队列，不能置空
		if (requestQueue != null) {
			// Cancelling by tag drops a pending register request so its listeners are not
			// delivered after destruction; stop then halts the queue's dispatchers.
			requestQueue.cancelAll("register");
			requestQueue.stop();
		}
	}

}
