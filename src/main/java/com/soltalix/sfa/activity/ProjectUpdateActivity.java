/*
 * Edits one activity record taken from the shared CustomerInfoActivity.projects list by the index
 * in the "num" extra, and saves it to the server. initDatas fills the form from that entry. The
 * progress field is chosen from a bottom popup, and both dates come from the base class's date
 * picker, with isOrderDate telling onDateSet which field to fill. The save button checks the form
 * and posts every field. On a success message it writes the values into the same Project object,
 * puts it back at its index, refreshes the customer screen's adapter and closes, after which the
 * detail screen rereads the list.
 */
package com.soltalix.sfa.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.soltalix.sfa.entity.Project;
import com.soltalix.sfa.utils.ProgressDialogUtils;
import com.soltalix.sfa.utils.ToastUtils;
import com.soltalix.sfa.utils.UrlUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改活动记录信息
 * 
 */
@SuppressLint("NewApi")
public class ProjectUpdateActivity extends DateTimeBaseActivity {

	private TextView tvCustomerName, // 客户名称
			tvCompany, // 企业名称
			tvJindu, // 项目进度
			tvOrderDate, // 签单日期
			tvDate, // 下步计划日期
			tvTop;

	private EditText evActivities, // 活动内容
			evProduct,// 合作物品
			evMoney,// 合作金额
			evRemarks; // 合作备注

	private Button buttonRight;
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	private View viewBg;

	private RequestQueue requestQueue;

	final String[] arrayProduct = new String[] { "产品1", "产品2", "产品3" };
	final boolean[] arrayProductSelected = new boolean[] { false, false, false};

	private Project project;
	private int num;
	private boolean isOrderDate = true;// true 设置签单日期, false 设置下步计划日期
	/**
	 * Pads the day to two digits in onDateSet. The month is not padded, so month index 0 and day 7
	 * produce year-1-07.
	 */
	private DecimalFormat df = new DecimalFormat("00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created before the layout and views so every listener can use it. onDestroy cancels the
		// save request by tag and then stops the queue.
		requestQueue = Volley.newRequestQueue(this);

		setContentView(R.layout.activity_project_update);
		initViews();
		setListeners();
		initDatas();
	}

	@Override
	protected void initViews() {
		viewBg = findViewById(R.id.myView);

		tvCustomerName = (TextView) findViewById(R.id.activity_projectupdate_customer_name);
		tvCompany = (TextView) findViewById(R.id.activity_projectupdate_company);
		evActivities = (EditText) findViewById(R.id.activity_projectupdate_activities);
		tvOrderDate = (TextView) findViewById(R.id.activity_projectupdate_project_order_date01);
		tvJindu = (TextView) findViewById(R.id.activity_projectupdate_jindu);
		evProduct = (EditText) findViewById(R.id.activity_projectupdate_product);
		evMoney = (EditText) findViewById(R.id.activity_projectupdate_money);
		tvDate = (TextView) findViewById(R.id.activity_projectupdate_date01);
		evRemarks = (EditText) findViewById(R.id.activity_projectupdate_remarks);
		tvTop = (TextView) findViewById(R.id.app_top_tv);

		buttonRight = (Button) findViewById(R.id.app_top_right_but);

		// Reuses the pickers held by the base class. Both date fields show this one instance, and
		// its results arrive in the overridden onDateSet.
		datePickerDialog = super.datePickerDialog;
		timePickerDialog = super.timePickerDialog;

	}

	@Override
	protected void setListeners() {
		super.setListeners();
		// 左上角按钮事件
		findViewById(R.id.app_top_left_but).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// 右上角按钮事件
		findViewById(R.id.app_top_right_but).setOnClickListener(
				new View.OnClickListener() {
					// Form values captured on each click. The response listener and getParams read
					// them later, so they always hold what the most recent click read.
					private String activities, orderDate, jindu, product,
							money, date, remarks;

					@Override
					public void onClick(View v) {

						boolean flag = true;
						activities = evActivities.getText().toString();
						orderDate = tvOrderDate.getText().toString();
						jindu = tvJindu.getText().toString();
						product = evProduct.getText().toString();
						money = evMoney.getText().toString();
						date = tvDate.getText().toString();
						remarks = evRemarks.getText().toString();

						// Checks run in order and stop at the first failure, so only one toast
						// appears: activity text, order date, next-step date, then amount.
						// Progress, product and remarks may be empty.
						if (activities == null || "".equals(activities)) {
							flag = false;
							ToastUtils.showShort(ProjectUpdateActivity.this,
									"请填写活动内容");
						} else if (orderDate == null || "".equals(orderDate)) {
							flag = false;
							ToastUtils.showShort(ProjectUpdateActivity.this,
									"请选择订单时间");
						} else if (date == null || "".equals(date)) {
							flag = false;
							ToastUtils.showShort(ProjectUpdateActivity.this,
									"请选择下步计划时间");
						} else {
							try {
								// Parsed only to validate; the raw text is what gets posted, and
								// it is parsed again when stored. An empty field or "12a" throws
								// and blocks the save, while "1e3" parses and passes.
								Double.valueOf(money);
							} catch (NumberFormatException e) {
								flag = false;
								ToastUtils.showShort(ProjectUpdateActivity.this,
										"请填写正确的金额");
							}
						}
 
						if (flag) {

							StringRequest stringRequest = new StringRequest(
									Request.Method.POST,
									UrlUtils.PROJECT_UPDATEBYID,

									new Response.Listener<String>() {
										private String resString;

										@Override
										public void onResponse(String response) {
											if (null != response) {

												try {
													JSONObject json = new JSONObject(
															response.toString());
													resString = json
															.getString("result");

													// Success is recognised by this phrase inside the
													// server message, and the same message is shown in
													// both branches.
													if (resString
															.contains("修改成功")) {
														// Changes the very Project object initDatas took
														// from the shared list, so the list entry is already
														// updated before set() stores it again.
														project.setProject_date(date);
														project.setProject_activities(activities);
														project.setProject_product(product);
														project.setProject_jindu(jindu);
														project.setProject_money(Double
																.valueOf(money));
														project.setProject_order_date(orderDate);
														project.setProject_remarks(remarks);

														CustomerInfoActivity.projects
																.set(num,
																		project);
														CustomerInfoActivity.adapter
																.notifyDataSetChanged();

														ToastUtils
																.showShort(
																		ProjectUpdateActivity.this,
																		resString);

														// finish() only schedules the close, so the dialog
														// dismissal below still runs.
														finish();
													} else {
														ToastUtils
																.showShort(
																		ProjectUpdateActivity.this,
																		resString);
													}

												} catch (JSONException e) {
													e.printStackTrace();
													ToastUtils.showShort(
															ProjectUpdateActivity.this,
															"返回结果异常,sorry");
												}
											} else {
												ToastUtils.showShort(
														ProjectUpdateActivity.this,
														resString);
											}

											// Reached on every path through onResponse, including
											// the JSON error branch, so the dialog is closed once
											// a reply arrives.
											if (ProgressDialogUtils
													.isShowing()) {
												ProgressDialogUtils
														.dismiss();
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											Log.e("test", error.getMessage(),
													error);
											ToastUtils.showShort(
													ProjectUpdateActivity.this,
													"连接超时");
											if (ProgressDialogUtils
													.isShowing()) {
												ProgressDialogUtils.dismiss();
											}
										}
									}) {
								@Override
								protected Map<String, String> getParams()
										throws AuthFailureError {
									Map<String, String> params = new HashMap<String, String>();
									// project must be non-null here, which holds only when a valid
									// num extra was received.
									params.put("project_id", project.getProject_id()+"");
									params.put("project_date", date);
									params.put("project_activities", activities);
									params.put("project_product", product);
									params.put("project_jindu", jindu);
									params.put("project_money", money);
									params.put("project_order_date",
											orderDate);
									params.put("project_remarks", remarks);
									return params;
								}
							};

							String tag_string_req = "project_updateById";
							stringRequest.setTag(tag_string_req);
							// Shown before the request is queued, and given the queue and the same
							// tag that onDestroy cancels by.
							ProgressDialogUtils.show(true, false,
									ProjectUpdateActivity.this, "", "请稍候...", 0,
									"操作已取消", requestQueue, tag_string_req);

							requestQueue.add(stringRequest);

						}

					}
				});

		tvJindu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showpop(v);
			}
		});

		tvOrderDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(isVibrate());
				// Limits the picker to years 1980 through 2037.
				datePickerDialog.setYearRange(1980, 2037);
				datePickerDialog.setCloseOnSingleTapDay(isCloseOnSingleTapDay());
				datePickerDialog.show(getSupportFragmentManager(), "datepicker");
				// Set after show() but before any day can be picked, so onDateSet writes into the
				// order-date field. tvDate's handler sets it to false instead.
				isOrderDate = true;
			}
		});
		tvDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(isVibrate());
				datePickerDialog.setYearRange(1980, 2037);
				datePickerDialog.setCloseOnSingleTapDay(isCloseOnSingleTapDay());
				datePickerDialog.show(getSupportFragmentManager(), "datepicker");
				isOrderDate = false;
			}
		});

	}

	/*
	 * JINDU
	 */
	public void showpop(View v) {
		// 显示pop
		View popView = View.inflate(this,
				R.layout.popwindow_project_jindu, null);
		// dismiss() is overridden so that every close also fades out and hides the dim background
		// view, whether it comes from a choice, the back item or an outside touch.
		final PopupWindow popWindow = new PopupWindow(popView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false) {

			@Override
			public void dismiss() {
				viewBg.startAnimation(AnimationUtils.loadAnimation(
						ProjectUpdateActivity.this,
						R.anim.anim_bookshelf_folder_editer_exit));
				viewBg.setVisibility(View.GONE);
				super.dismiss();
			}

		};

		popWindow.setAnimationStyle(R.style.bottom_PopWindowAnimation);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true); // 设置可允许在外点击消失
		popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWindow.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Without a background drawable, the outside-touch setting above does not close the window
		// on older platform releases.
		popWindow.setBackgroundDrawable(new BitmapDrawable());

		// The dim view is shown here before the popup and hidden in the dismiss override, so the
		// two stay paired.
		viewBg.setVisibility(View.VISIBLE);
		viewBg.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.anim_bookshelf_folder_editer_enter));
		popWindow.showAtLocation(viewBg, Gravity.BOTTOM, 0, 0);
 

		// 设置进度的点击事件
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back item only closes the popup. The other three write a fixed progress
				// label into tvJindu, which is posted as-is on save.
				switch (v.getId()) {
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

		popView.findViewById(R.id.popwindow_project_add_back)
				.setOnClickListener(clickListener);
		popView.findViewById(R.id.popwindow_project_add_start)
				.setOnClickListener(clickListener);
		popView.findViewById(R.id.popwindow_project_add_center)
				.setOnClickListener(clickListener);
		popView.findViewById(R.id.popwindow_project_add_end)
				.setOnClickListener(clickListener);
	}

	@Override
	protected void initDatas() {
		super.initDatas();

		Intent mIntent = getIntent();
		// A value of -1 means no index was passed; the form then stays empty and only a toast is
		// shown.
		num = mIntent.getIntExtra("num", -1);

		if (num >= 0) {
			project = CustomerInfoActivity.projects.get(num);
			tvCustomerName.setText(project.getCustomer_name());
			tvCompany.setText(project.getCustomer_company());
			evActivities.setText(project.getProject_activities());
			tvJindu.setText(project.getProject_jindu());
			tvOrderDate.setText(project.getProject_order_date());
			evMoney.setText(project.getProject_money()+"");
			evProduct.setText(project.getProject_product());
			tvDate.setText(project.getProject_date());
			evRemarks.setText(project.getProject_remarks());
		} else
			ToastUtils.showShort(this, "数据获取异常,请重试");

		tvTop.setText("修改记录信息");
		buttonRight.setText("保存");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Cancels a pending save so its listener does not change the shared list after the
			// screen is gone, then stops the queue's threads.
			requestQueue.cancelAll("project_updateById");
			requestQueue.stop();
		}
	}

	@Override
	public void onBackPressed() {
		// Closes directly; a pending save is cancelled only later, in onDestroy.
		finish();
	}

	/**
	 * These overrides only delegate to the base class, which supplies the picker settings read in
	 * the date click handlers.
	 */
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

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		super.onDateSet(datePickerDialog, year, month, day);
		// The flag picks which field gets the date. The month arrives zero-based, so 1 is added,
		// and the day is padded through df.
		if (isOrderDate) {
			tvOrderDate.setText(new StringBuilder().append(year).append("-")
					.append(month + 1).append("-").append(df.format(day)));
		} else {
			tvDate.setText(new StringBuilder().append(year).append("-")
					.append(month + 1).append("-").append(df.format(day)));
		}
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// Only delegates; no field on this form is filled from a time.
		super.onTimeSet(view, hourOfDay, minute);
	}

}
