/*
 * Lets the user edit one customer from the shared list SearchTheCustomerActivity.customers, picked
 * by the "num" index in the launching intent. initDatas loads that customer into the form. The
 * top-right button checks the text fields and posts them, with the customer id, to the update URL
 * through this screen's Volley queue. When the server's "result" text contains the success phrase,
 * the new values are written back into the shared customer list and the project list, both
 * adapters are refreshed, and the activity finishes with result code 512. showpop picks the grade,
 * and onDestroy cancels any pending update by its tag.
 */
package com.soltalix.sfa.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.soltalix.sfa.entity.Customer;
import com.soltalix.sfa.utils.ProgressDialogUtils;
import com.soltalix.sfa.utils.ToastUtils;
import com.soltalix.sfa.utils.UrlUtils;
import com.soltalix.sfa.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**客户修改Activity*/
@SuppressLint("NewApi") 
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class CustomerUpdateActivity extends BaseActivity {
	private ClearEditText cetName;
	private ClearEditText cetTel;
	private ClearEditText cetCompany;
	private ClearEditText cetCompanyAddress;
	private TextView textView;
	private TextView textView2;
	private Button buttonRight;
	private View viewBg;
	private RequestQueue requestQueue;
	/**
	 * Position in SearchTheCustomerActivity.customers. It stays -1 when no index was passed, and
	 * it is handed back to the caller in the result intent.
	 */
	private int num = -1;
	/**
	 * When num is valid, initDatas replaces this with the list element itself, so its setters
	 * change the shared entry directly; its id is the one getParams sends.
	 */
	private Customer customer = new Customer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_update);
		// The queue is created before the listeners and data are set up, because the click handler
		// and the progress dialog both receive it.
		requestQueue = Volley.newRequestQueue(this);
		initViews();
		setListeners();
		// Runs last because it writes into the views that initViews looked up.
		initDatas();
	}

	protected void initViews() {
		viewBg = findViewById(R.id.myView);
		cetName = (ClearEditText) findViewById(R.id.activity_customerupdate_name);
		cetTel = (ClearEditText) findViewById(R.id.activity_customerupdate_tel);
		cetCompany = (ClearEditText) findViewById(R.id.activity_customerupdate_company);
		cetCompanyAddress = (ClearEditText) findViewById(R.id.activity_customerupdate_company_address);
		textView = (TextView) findViewById(R.id.activity_customerupdate_grade_tv);
		textView2 = (TextView) findViewById(R.id.app_top_tv);
		buttonRight = (Button) findViewById(R.id.app_top_right_but);
	}

	protected void setListeners() {
		findViewById(R.id.app_top_left_but).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomerUpdateActivity.this.finish();
			}
		});
		buttonRight.setOnClickListener(new View.OnClickListener() {
			// These fields keep the values read on the latest click, so the later response
			// callback and getParams use exactly what was validated.
			private String name;
			private String tel;
			private String company;
			private String companyAddress;
			private String grade;
			@Override
			public void onClick(View v) {
				boolean isOK = true;
				name = cetName.getText().toString();
				tel = cetTel.getText().toString();
				company = cetCompany.getText().toString();
				companyAddress = cetCompanyAddress.getText().toString();
				// The grade comes from the TextView that showpop sets; it is not validated, so
				// whatever text it holds is sent.
				grade = textView.getText().toString();
				// The checks stop at the first empty field, so a single toast appears per click;
				// for example, an empty name and an empty phone show only the name message.
				if(name == null || "".equals(name)) {
					isOK = false;
					ToastUtils.showShort(CustomerUpdateActivity.this, "客户名称不能为空");
				}else if((tel == null || "".equals(tel))) {
					isOK = false;
					ToastUtils.showShort(CustomerUpdateActivity.this, "客户电话不能为空");
				}else if(company == null || "".equals(company)) {
					isOK = false;
					ToastUtils.showShort(CustomerUpdateActivity.this, "客户公司名称不能为空");
				}else if(companyAddress == null || "".equals(companyAddress)) {
					isOK = false;
					ToastUtils.showShort(CustomerUpdateActivity.this, "客户公司地址不能为空");
				}
				if(isOK) {
					final StringRequest customer_updateById = new StringRequest(Request.Method.POST, UrlUtils.CUSTOMER_UPDATEBYID, new Response.Listener<String>() {
						private String resString;

						@Override
						public void onResponse(String response) {
							if (response != null) {
								try {
									JSONObject jsonObject = new JSONObject(response.toString());
									resString = jsonObject.getString("result");
									// Success is judged by a substring match on the result text;
									// any other text is shown to the user as is.
									if (resString.contains("修改客户信息成功")) {
										customer.setName(name);
										customer.setTel(tel);
										customer.setCompany(company);
										customer.setCompanyAddress(companyAddress);
										customer.setLevel(grade);
										// Stores the edited object back at index num;
										// notifyDataSetChanged then redraws the search list with
										// the new values.
										SearchTheCustomerActivity.customers.set(num, customer);
										SearchTheCustomerActivity.myAdapter.notifyDataSetChanged();
										// Every entry in CustomerInfoActivity.projects receives
										// the new customer name and company.
										for (int i = 0; i < CustomerInfoActivity.projects.size(); i++) {
											CustomerInfoActivity.projects.get(i).setCustomer_name(name);
											CustomerInfoActivity.projects.get(i).setCustomer_company(company);
										}
										// That adapter is refreshed only when it exists.
										if (CustomerInfoActivity.adapter != null) {
											CustomerInfoActivity.adapter.notifyDataSetChanged();
										}
										ToastUtils.showShort(CustomerUpdateActivity.this, resString);
										Intent intent = new Intent();
										intent.putExtra("num", num);
										// Result code 512 with the same index tells the caller
										// which row was edited.
										CustomerUpdateActivity.this.setResult(512, intent);
										finish();
									}else {
										ToastUtils.showShort(CustomerUpdateActivity.this, resString);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.showShort(CustomerUpdateActivity.this, "返回结果异常,sorry");
								}
							}else {
								ToastUtils.showShort(CustomerUpdateActivity.this, resString);
							}
							// The dialog is dismissed after every response path, once its toast
							// has been queued.
							if(ProgressDialogUtils.isShowing()) {
								ProgressDialogUtils.dismiss();
							}
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("test", error.getMessage(), error);
							// Every network failure shows the same timeout message, whatever its
							// cause.
							ToastUtils.showShort(CustomerUpdateActivity.this, "连接超时");
							if(ProgressDialogUtils.isShowing()) {
								ProgressDialogUtils.dismiss();
							}
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							map.put("customer_id", customer.getCustomerID()+"");
							map.put("customer_name", name);
							map.put("customer_tel", tel);
							map.put("customer_company", company);
							map.put("customer_company_address", companyAddress);
							map.put("customer_grade", grade);
							return map;
						}
					};
					
					// The same tag is given to the progress dialog and to onDestroy's cancelAll,
					// so both reach this request.
					customer_updateById.setTag("customer_updateById");
					ProgressDialogUtils.show(true, false, CustomerUpdateActivity.this, "", "正在修改客户信息...", 0, "操作已取消", requestQueue, "customer_updateById");
					requestQueue.add(customer_updateById);
				}
			}
		});
	}

	protected void initDatas() {
		textView2.setText("修改客户信息");
		buttonRight.setText("修改");
		// A missing extra yields -1, which takes the error branch below and leaves the fields
		// empty.
		num = getIntent().getIntExtra("num", -1);
		if (num != -1) {
			customer = SearchTheCustomerActivity.customers.get(num);
			cetName.setText(customer.getName());
			cetTel.setText(customer.getTel());
			cetCompany.setText(customer.getCompany());
			cetCompanyAddress.setText(customer.getCompanyAddress());
			textView.setText(customer.getLevel());
		}else {
			ToastUtils.showShort(CustomerUpdateActivity.this, "数据获取异常,请重试");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(requestQueue != null) {
			// Cancelling before stopping keeps a pending update from delivering its callback after
			// the screen is gone.
			requestQueue.cancelAll("customer_updateById");
			requestQueue.stop();
		}
	}

	public void showpop(View view) {
		final View contentView = View.inflate(CustomerUpdateActivity.this, R.layout.popwindow_customer_grade, null);
		// dismiss is overridden so every way of closing the popup (a grade tap, the back key or an
		// outside touch) also hides the dimming view with its exit animation.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false) {
			@Override
			public void dismiss() {
				viewBg.startAnimation(AnimationUtils.loadAnimation(CustomerUpdateActivity.this, R.anim.anim_bookshelf_folder_editer_exit));
				viewBg.setVisibility(View.GONE);
				super.dismiss();
			}
		};
		popupWindow.setAnimationStyle(R.style.bottom_PopWindowAnimation);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// A background drawable is set so that outside touches and the back key can close the
		// popup on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The dimming view is shown before the popup, which is anchored to it at the bottom.
		viewBg.setVisibility(View.VISIBLE);
		viewBg.startAnimation(AnimationUtils.loadAnimation(CustomerUpdateActivity.this, R.anim.anim_bookshelf_folder_editer_enter));
		popupWindow.showAtLocation(viewBg, Gravity.BOTTOM, 0, 0);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back item has no case here, so it closes the popup and leaves the grade
				// unchanged.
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
				popupWindow.dismiss();
			}
		};
		contentView.findViewById(R.id.popwindow_grade_back).setOnClickListener(listener);
		contentView.findViewById(R.id.popwindow_customer_add_gradeA).setOnClickListener(listener);
		contentView.findViewById(R.id.popwindow_customer_add_gradeB).setOnClickListener(listener);
		contentView.findViewById(R.id.popwindow_customer_add_gradeC).setOnClickListener(listener);
		contentView.findViewById(R.id.popwindow_customer_add_gradeD).setOnClickListener(listener);
	}

	/**
	 * Opens ProjectAddActivity and passes it the same customer index.
	 */
	public void jl(View view) {
		Intent intent = new Intent();
		intent.setClass(CustomerUpdateActivity.this, ProjectAddActivity.class);
		intent.putExtra("num", num);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
