/*
 * Screen for adding a customer. It collects a contact name, phone, company and company address,
 * plus a grade from A to D picked in a bottom popup. The top right button posts these as form
 * fields to the customer-add URL through a Volley queue. A progress dialog stays up while the
 * request runs. The reply's "result" text is shown as a toast, and the screen closes when the
 * server reports success. The queue is created in onCreate and is read only when the button is
 * clicked, and onDestroy cancels requests carrying the shared "customer_add" tag.
 */
package com.soltalix.sfa.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.soltalix.sfa.R;
import com.soltalix.sfa.utils.ProgressDialogUtils;
import com.soltalix.sfa.utils.ToastUtils;
import com.soltalix.sfa.utils.UrlUtils;
import com.soltalix.sfa.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 :新增客户界面
 */
@SuppressLint("NewApi") public class CustomerAddActivity extends BaseActivity {
	private ClearEditText cetName;
	private ClearEditText cetTel;
	private ClearEditText cetCompany;
	private ClearEditText cetCompanyAddress;
	private TextView textView;
	private TextView textView2;
	private View viewBg;
	/**
	 * Null until the end of onCreate; the submit listener reads it only on click, by which time it
	 * is set.
	 */
	private RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_add);
		// Views must be looked up first, because setListeners and initDatas use the fields
		// assigned here, such as textView2.
		initViews();
		setListeners();
	    initDatas();
	    requestQueue = Volley.newRequestQueue(this);
	}
	
	
	@Override
	protected void initViews() {
		viewBg = findViewById(R.id.myView);
		cetName = (ClearEditText) findViewById(R.id.activity_customeradd_name);
		cetTel = (ClearEditText) findViewById(R.id.activity_customeradd_tel);
		cetCompany = (ClearEditText) findViewById(R.id.activity_customeradd_company);
		cetCompanyAddress = (ClearEditText) findViewById(R.id.activity_customeradd_company_address);
		textView = (TextView) findViewById(R.id.activity_customeradd_grade_tv);
		textView2 = (TextView) findViewById(R.id.app_top_tv);
	}
	
	
	@Override
	protected void setListeners() {
		findViewById(R.id.app_top_left_but).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.app_top_right_but).setOnClickListener(new OnClickListener() {
			// Field values are captured on each click and read later by getParams when Volley
			// builds the request body, so they must be assigned before the request is queued.
			private String name, tel, company, companyAddress,grade, address;
			@Override
			public void onClick(View v) {
				boolean flag = true;
				
				//获取成员变量数据
				name = cetName.getText().toString();
				tel = cetTel.getText().toString();
				company = cetCompany.getText().toString();
				companyAddress = cetCompanyAddress.getText().toString();
				grade = textView.getText().toString();
				// Only the contact name is checked; phone, company, address and an unchosen grade
				// are sent as whatever text their views hold.
				if (name == null || "".equals(name)) {
					flag = false;
					ToastUtils.showShort(CustomerAddActivity.this, "联系人不能为空");
				}
				
				if (flag) {
					StringRequest stringRequest = new StringRequest(Request.Method.POST,
							UrlUtils.CUSTOMER_ADD, 
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									if (response != null) {
										try {
											// The reply must be a JSON object with a string
											// "result"; success is recognised only by that text
											// containing the expected success phrase.
											String resString = new JSONObject(response.toString()).getString("result");
											//判断客户添加是否成功
											if (resString.contains("增加客户成功")) {
												ToastUtils.showShort(CustomerAddActivity.this, resString);
												finish();
											}else {
												ToastUtils.showShort(CustomerAddActivity.this, resString);
											}
										} catch (JSONException e) {
											e.printStackTrace();
											ToastUtils.showShort(CustomerAddActivity.this, "返回结果异常,sorry");
										}
									}else {
										ToastUtils.showShort(CustomerAddActivity.this, "新增用户失败");
									}
									// Both the success and error listeners close the dialog, so it
									// never outlives the request.
									if (ProgressDialogUtils.isShowing()) {
										ProgressDialogUtils.dismiss();
									}
								}
							}, 
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Log.e("test", error.getMessage(), error);
									ToastUtils.showShort(CustomerAddActivity.this, "连接失败");
									if (ProgressDialogUtils.isShowing()) {
										ProgressDialogUtils.dismiss();
									}
								}
							}){
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							map.put("user_id", String.valueOf(MainActivity.user.getUser_id()));
							map.put("customer_name", name);
							map.put("customer_tel", tel);
							map.put("customer_company", company);
							map.put("customer_company_address", companyAddress);
							map.put("customer_grade", grade);
							return map;
						}
					};
					// The same literal is passed to cancelAll in onDestroy, so the two must stay
					// equal.
					String tag = "customer_add";
					stringRequest.setTag(tag);
					// The dialog is shown before the request is queued and receives the queue and
					// tag along with a cancel message.
					ProgressDialogUtils.show(true, false, CustomerAddActivity.this, "", "请稍候...", 0, "操作已取消", requestQueue, tag);
					requestQueue.add(stringRequest);
				}
			}
		});
	}
	@Override
	protected void initDatas() {
		textView2.setText("新增客户");
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending customer_add requests so their listeners do not run against a destroyed
		// activity, then stops the queue's threads.
		if (requestQueue != null) {
			requestQueue.cancelAll("customer_add");
			requestQueue.stop();
		}
	}
	
	


	//弹出对客户等级选择的备选
	public void showpop(View v) {
		
		View view = View.inflate(this, R.layout.popwindow_customer_grade, null);
		// Overriding dismiss ties hiding the dimmed background to every call of dismiss, including
		// the option clicks below.
		final PopupWindow popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false){
			@Override
			public void dismiss() {
				Animation localAnimation = AnimationUtils.loadAnimation(CustomerAddActivity.this, R.anim.anim_bookshelf_folder_editer_exit);
				viewBg.startAnimation(localAnimation);
				viewBg.setVisibility(View.GONE);
				super.dismiss();
			}
		};
		popWindow.setAnimationStyle(R.style.bottom_PopWindowAnimation);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// A non-null background is what lets outside touches and the back key close a PopupWindow
		// on older platform versions.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// The background view is made visible and animated in before the popup appears at the
		// bottom of the screen.
		viewBg.setVisibility(View.VISIBLE);
		final Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_bookshelf_folder_editer_enter);
		viewBg.startAnimation(localAnimation);
		
		popWindow.showAtLocation(viewBg, Gravity.BOTTOM, 0, 0);
		
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button's id matches no case, so it only dismisses and leaves the
				// current grade unchanged.
				switch (v.getId()) {
				case R.id.popwindow_customer_add_gradeA:
					textView.setText("A");
					break;
					
				case R.id.popwindow_customer_add_gradeB:
					textView.setText("B");
					break;
				case R.id.popwindow_customer_add_gradeC:
					textView.setText("C");
					break;
				case R.id.popwindow_customer_add_gradeD:
					textView.setText("D");
					break;
				}
				popWindow.dismiss();
			}
		};
		view.findViewById(R.id.popwindow_grade_back).setOnClickListener(clickListener);
		view.findViewById(R.id.popwindow_customer_add_gradeA).setOnClickListener(clickListener);
		view.findViewById(R.id.popwindow_customer_add_gradeB).setOnClickListener(clickListener);
		view.findViewById(R.id.popwindow_customer_add_gradeC).setOnClickListener(clickListener);
		view.findViewById(R.id.popwindow_customer_add_gradeD).setOnClickListener(clickListener);
	}
}
