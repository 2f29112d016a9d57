/*
 * Form for adding a follow-up record to a customer, with the finished record posted to the server
 * and added to the customer detail list. The customer comes either from a "num" index into
 * SearchTheCustomerActivity.customers or, when launched with isMain, from a pick made through
 * startActivityForResult. The done button validates the fields and sends them as a Volley form
 * POST. On success it builds a Project, appends it to CustomerInfoActivity.projects, refreshes
 * that adapter and finishes. Both date fields share one picker dialog, and the isOrderDate flag
 * decides which field onDateSet writes to.
 */
package com.soltalix.sfa.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.soltalix.sfa.R;
import com.soltalix.sfa.entity.Customer;
import com.soltalix.sfa.entity.Project;
import com.soltalix.sfa.utils.ProgressDialogUtils;
import com.soltalix.sfa.utils.ToastUtils;
import com.soltalix.sfa.utils.UrlUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ProjectAddActivity extends DateTimeBaseActivity {

	/**
	 * Set by initDatas or onActivityResult and read by the success callback, which needs its id
	 * and company.
	 */
	private Customer customer;// 根据点击item获得customer对象，再拿到customer_id
	/**
	 * String form of the customer id, sent as the "customer_id" form parameter.
	 */
	private String customer_id;

	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;

	private RequestQueue requestQueue;

	private View viewBg;
	private TextView tvCustomerName;
	private TextView tvCompany;
	private EditText evActivities;
	private TextView tvOrderDate;
	private TextView tvJindu;
	private EditText evProduct;
	private EditText evMoney;
	private TextView tvDate;
	private EditText evRemarks;

	private TextView tvTop;
	private Button buttonRight;

	final String[] arrayProduct = new String[] { "产品1", "产品2", "产品3" };
	final boolean[] arrayProductSelected = new boolean[] { false, false, false };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_add);
		initViews();
		setListeners();
		initDatas();
		requestQueue = Volley.newRequestQueue(this);
	}

	@Override
	protected void initViews() {

		viewBg = findViewById(R.id.myView);
		tvCustomerName = (TextView) findViewById(R.id.activity_projectadd_customer_name);
		tvCompany = (TextView) findViewById(R.id.activity_projectadd_company);
		evActivities = (EditText) findViewById(R.id.activity_projectadd_activities);
		tvOrderDate = (TextView) findViewById(R.id.activity_projectadd_project_order_date01);
		tvJindu = (TextView) findViewById(R.id.activity_projectadd_jindu);
		evProduct = (EditText) findViewById(R.id.activity_projectadd_product);
		evMoney = (EditText) findViewById(R.id.activity_projectadd_money);
		tvDate = (TextView) findViewById(R.id.activity_projectadd_date01);
		evRemarks = (EditText) findViewById(R.id.activity_projectadd_remarks);

		tvTop = (TextView) findViewById(R.id.app_top_tv);
		buttonRight = (Button) findViewById(R.id.app_top_right_but);

		// Reuses the picker dialogs held by the base class, so both date fields open the same
		// dialog instance.
		datePickerDialog = super.datePickerDialog;
		timePickerDialog = super.timePickerDialog;
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		findViewById(R.id.app_top_left_but).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 完成按钮 //
		findViewById(R.id.app_top_right_but).setOnClickListener(
				new View.OnClickListener() {

					// Values are captured into these listener fields on each click, so the
					// response callback and getParams see exactly the values that were validated
					// and submitted.
					private String customerName;
					private String activities;
					private String orderDate;
					private String jindu;
					private String product;
					private String money;
					private String date;
					private String remarks;

					@Override
					public void onClick(View v) {

						boolean flag = true;
						customerName = tvCustomerName.getText().toString();
						activities = evActivities.getText().toString();
						orderDate = tvOrderDate.getText().toString();
						jindu = tvJindu.getText().toString();
						product = evProduct.getText().toString();
						money = evMoney.getText().toString();
						date = tvDate.getText().toString();
						remarks = evRemarks.getText().toString();

						// The contact check stands alone, but the later checks are chained, so
						// only the first failure among activities, order date, next date and
						// amount is reported. An empty contact together with empty activities
						// therefore shows two toasts.
						if (customerName == null || "".equals(customerName)) {
							flag = false;
							ToastUtils.showShort(ProjectAddActivity.this, "联系人不能为空");
						}
						if (activities == null || "".equals(activities)) {
							flag = false;
							ToastUtils.showShort(ProjectAddActivity.this, "请填写活动内容");
						} else {
							if (orderDate == null || "".equals(orderDate)) {
								flag = false;
								ToastUtils.showShort(ProjectAddActivity.this,
										"请选择订单时间");
							} else {
								if (date == null || "".equals(date)) {
									flag = false;
									ToastUtils.showShort(
											ProjectAddActivity.this, "请选择下步计划时间");
								} else {
									// Double.valueOf throws on an empty or non-numeric string, so
									// a blank amount also fails; "12.5" passes.
									try {
										Double.valueOf(money);
									} catch (NumberFormatException e) {
										flag = false;
										ToastUtils.showShort(
												ProjectAddActivity.this, "请填写正确的金额");
									}
								}
							}
						}

						if (flag) {

							// 封装服务器
							StringRequest stringRequest = new StringRequest(Request.Method.POST,
									UrlUtils.PROJECT_ADD,
									new Response.Listener<String>() {

										private String resString;

										@Override
										public void onResponse(String response) {
											if (response != null) {
												try {
													JSONObject jsonObject = new JSONObject(
															response.toString());

													resString = jsonObject.getString("result");
													// Success is detected by the result text containing
													// the success message. The server must then also
													// return "project_id" and "entry_time", or a
													// JSONException falls through to the error toast.
													if (resString.contains("添加记录成功")) {
														Project project = new Project();
														project.setCustomer_id(customer.getCustomerID());
														project.setProject_id(jsonObject
																.getInt("project_id"));
														project.setCustomer_name(customerName);
														project.setCustomer_company(customer
																.getCompany());
														project.setProject_date(date);
														project.setProject_activities(activities);
														project.setProject_product(product);
														project.setProject_jindu(jindu);
														project.setProject_money(Double
																.valueOf(money));
														project.setProject_order_date(orderDate);
														project.setProject_remarks(remarks);
														project.setEntry_time(jsonObject
																.getString("entry_time"));
														// Appends to the static list that
														// CustomerInfoActivity shows; the adapter is
														// refreshed only if that screen has already created
														// it.
														CustomerInfoActivity.projects
																.add(project);
														if (CustomerInfoActivity.adapter != null) {
															CustomerInfoActivity.adapter
																	.notifyDataSetChanged();
														}
														ToastUtils.showShort(
																ProjectAddActivity.this, resString);
														finish();
													} else {
														ToastUtils.showShort(
																ProjectAddActivity.this, resString);
													}
												} catch (JSONException e) {
													e.printStackTrace();
													ToastUtils.showShort(
															ProjectAddActivity.this, "返回结果异常,sorry");
												}
											} else {
												ToastUtils.showShort(
														ProjectAddActivity.this, resString);
											}
											// The progress dialog is closed whichever branch ran,
											// so it never stays up after a response.
											if (ProgressDialogUtils
													.isShowing()) {
												ProgressDialogUtils.dismiss();
											}
										}

									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											Log.e("test", error.getMessage(),
													error);
											// Every Volley error, not only a timeout, ends here
											// with the same message.
											ToastUtils.showShort(
													ProjectAddActivity.this, "连接超时");
											if (ProgressDialogUtils.isShowing()) {
												ProgressDialogUtils.dismiss();
											}
										}
									}) {
												
										@Override
										protected Map<String, String> getParams() throws AuthFailureError {
											Map<String, String> map = new HashMap<String, String>();
											// customer_id is null if no customer has been loaded.
											map.put("customer_id",customer_id);
											map.put("customer_name",customerName);
											map.put("project_date",date);
											map.put("project_activities",activities);
											map.put("project_product",product);
											map.put("project_jindu",jindu);
											map.put("project_money", money);
											map.put("project_order_date",orderDate);
											map.put("project_remarks",remarks);
											return map;
										}

									};
							
							// The same tag is given to the progress dialog and used by cancelAll
							// in onDestroy, so they all refer to this one request.
							String tag = "project_add";
							stringRequest.setTag(tag);
							ProgressDialogUtils.show(true, false,
									ProjectAddActivity.this, "", "请稍后...", 0,
									"操作已取消", requestQueue, tag);

							requestQueue.add(stringRequest);

						}

					}
				});

		// 点击事件 进展情况 //
		tvJindu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showpop(v);
			}
		});

		// 订单日期点击事件
		tvOrderDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(isVibrate());
				// Limits the selectable years to 1980 through 2037.
				datePickerDialog.setYearRange(1980, 2037);
				datePickerDialog.setCloseOnSingleTapDay(isCloseOnSingleTapDay());
				datePickerDialog.show(getSupportFragmentManager(), "datepicker");
				// The flag is set while the dialog is open; onDateSet only runs later, when a day
				// is picked, so it reads the updated value.
				isOrderDate = true;
			}
		});

		// 点击事件 下步计划
		tvDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(isVibrate());
				datePickerDialog.setYearRange(1980, 2037);
				datePickerDialog.setCloseOnSingleTapDay(isCloseOnSingleTapDay());
				datePickerDialog.show(getSupportFragmentManager(), "datepicker");
				// Routes the picked day to the next-plan field instead of the order date field.
				isOrderDate = false;
			}
		});

	}

	/**
	 * Dims the screen by showing viewBg with an animation and shows a bottom popup for choosing
	 * progress. Each button, including back, ends by calling dismiss. The overridden dismiss hides
	 * viewBg again, so a dismissal by an outside touch also restores the screen.
	 */
	public void showpop(View v) {

		final View view = View.inflate(this,
				R.layout.popwindow_project_jindu, null);

		final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false) {
			@Override
			public void dismiss() {
				viewBg.startAnimation(AnimationUtils.loadAnimation(
						ProjectAddActivity.this,
						R.anim.anim_bookshelf_folder_editer_exit));
				viewBg.setVisibility(View.GONE);

				super.dismiss();
			}
		};

		popWindow.setAnimationStyle(R.style.bottom_PopWindowAnimation);

		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// A background drawable is set so that outside touches can dismiss the popup, which older
		// platform versions require along with setOutsideTouchable.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// 屏幕背景变暗
		viewBg.setVisibility(View.VISIBLE);
		viewBg.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.anim_bookshelf_folder_editer_enter));

		popWindow.showAtLocation(viewBg, Gravity.BOTTOM, 0, 0);

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				// Back leaves the current progress text unchanged and only closes the popup.
				case R.id.popwindow_project_add_back:
					break;
				case R.id.popwindow_project_add_start:
					tvJindu.setText("无进展");
					break;
				case R.id.popwindow_project_add_center:
					tvJindu.setText("进展中");
					break;
				case R.id.popwindow_project_add_end:
					tvJindu.setText("已完成");
					break;
				}

				popWindow.dismiss();

			}
		};

		view.findViewById(R.id.popwindow_project_add_back).setOnClickListener(
				clickListener);
		view.findViewById(R.id.popwindow_project_add_start).setOnClickListener(
				clickListener);
		view.findViewById(R.id.popwindow_project_add_center)
				.setOnClickListener(clickListener);
		view.findViewById(R.id.popwindow_project_add_end).setOnClickListener(
				clickListener);

	}

	/**
	 * 获取头条数据
	 */
	@Override
	protected void initDatas() {
		super.initDatas();
		tvTop.setText("新增记录信息");
		buttonRight.setText("完成");

		// When launched from the home screen, the done button stays hidden until a contact is
		// picked, and the name field becomes a clickable picker.
		boolean isMain = getIntent().getBooleanExtra("isMain", false);
		if (isMain) {
			buttonRight.setVisibility(View.GONE);
			tvCustomerName
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(
									R.drawable.arrow_right01), null);
			tvCustomerName.setHint("点击选择联系人");
			tvCompany.setHint("选择联系人后自动获取");
			tvCustomerName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProjectAddActivity.this,
							SearchTheCustomerActivity.class);
					intent.putExtra("isMain", true);
					// onActivityResult does not check this request code or the result code; it
					// only looks at the returned "num".
					startActivityForResult(intent, 0x100);
				}
			});
		} else {
			// A missing "num" gives -1, which leaves the customer unset and the fields empty.
			int num = getIntent().getIntExtra("num", -1);
			if (num >= 0) {
				// num is an index into the static customer list, so it has to be valid for that
				// list at this moment.
				customer = SearchTheCustomerActivity.customers.get(num);
				customer_id = customer.getCustomerID() + "";
				tvCustomerName.setText(customer.getName());
				tvCompany.setText(customer.getCompany());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent means the picker closed without a result; the warning toast appears only
		// if no contact is shown yet.
		if (data != null) {
			int num = data.getIntExtra("num", -1);
			if (num >= 0) {
				// The done button is revealed only once a contact has been chosen.
				buttonRight.setVisibility(View.VISIBLE);
				customer = SearchTheCustomerActivity.customers.get(num);
				customer_id = customer.getCustomerID() + "";
				tvCustomerName.setText(customer.getName());
				tvCompany.setText(customer.getCompany());
			}
		} else if (tvCustomerName == null || "".equals(tvCustomerName.getText().toString())) {
			ToastUtils.showShort(this, "您未选择联系人");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Cancelling by tag stops Volley from delivering the add response after the screen is
			// gone; stop then halts the queue's dispatchers.
			requestQueue.cancelAll("project_add");
			requestQueue.stop();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the form at once and discards any input.
		finish();
	}

	@Override
	public boolean isVibrate() {
		return super.isVibrate();
	}

	@Override
	public boolean isCloseOnSingleTapDay() {
		return super.isCloseOnSingleTapDay();
	}

	@Override
	public boolean isCloseOnSingleTapMinute() {
		return super.isCloseOnSingleTapMinute();
	}

	/**
	 * Chooses which text field onDateSet fills: true means the order date, false means the
	 * next-plan date.
	 */
	private boolean isOrderDate = true;
	/**
	 * Pads the day to two digits: day 5 becomes "05". The month is not padded.
	 */
	private DecimalFormat df = new DecimalFormat("00");

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		if (isOrderDate) {
			// The picker's month is zero-based, hence the +1. Month 2 and day 5 are written as
			// "3-05" after the year.
			tvOrderDate.setText(year + "-" + (month + 1) + "-" + df.format(day));
		} else {
			tvDate.setText(year + "-" + (month + 1) + "-" + df.format(day));
		}
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
	}

}
