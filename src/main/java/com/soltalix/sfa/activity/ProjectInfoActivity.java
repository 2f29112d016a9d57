/*
 * Shows one activity record picked by its index in the shared CustomerInfoActivity.projects list,
 * lets the user open the editor for it, and deletes it on the server. onCreate builds the request
 * queue, then binds views, listeners and data in that order, because the listeners and initDatas
 * use the views found first. The index arrives as the "num" extra and is passed on to
 * ProjectUpdateActivity. When the editor returns, every field is read again from the same list
 * entry. A successful delete removes the entry from the shared list, refreshes the customer
 * screen's adapter and closes this screen.
 */
package com.soltalix.sfa.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.soltalix.sfa.R;
import com.soltalix.sfa.entity.Project;
import com.soltalix.sfa.utils.ProgressDialogUtils;
import com.soltalix.sfa.utils.ToastUtils;
import com.soltalix.sfa.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详细信息
 * 
 */
@SuppressLint("NewApi")
public class ProjectInfoActivity extends DateTimeBaseActivity {

	private TextView tvCustomerName,// 客户名称
			tvCompany,// 企业名称
			tvJindu,// 项目进度
			tvOrderDate,// 签单日期
			tvActivities, // 活动类型
			tvProduct,// 合作物品
			tvMoney,// 合作金额
			tvDate, // 下步计划日期
			tvRemarks; // 合作备注

	private Button buttonDel, buttonLeft, buttonRight;
	private TextView tvTop;

	private RequestQueue requestQueue;
	private Project project;
	/**
	 * Position of the record in CustomerInfoActivity.projects, or -1 when the intent carried no
	 * "num" extra; the edit, delete and refresh paths all use it as that list's index.
	 */
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_info);
		// 初始化 请求队列
		requestQueue = Volley.newRequestQueue(this);
		initViews();
		setListeners();
		initDatas();

	}

	@Override
	protected void initViews() {
		tvCustomerName = (TextView) findViewById(R.id.activity_projectinfo_customer_name);
		tvCompany = (TextView) findViewById(R.id.activity_projectinfo_company);
		tvActivities = (TextView) findViewById(R.id.activity_projectinfo_activities);
		tvOrderDate = (TextView) findViewById(R.id.activity_projectinfo_project_order_date01);
		tvJindu = (TextView) findViewById(R.id.activity_projectinfo_jindu);
		tvProduct = (TextView) findViewById(R.id.activity_projectinfo_product);
		tvMoney = (TextView) findViewById(R.id.activity_projectinfo_money);
		tvDate = (TextView) findViewById(R.id.activity_projectinfo_date01);
		tvRemarks = (TextView) findViewById(R.id.activity_projectinfo_remarks);

		tvTop = (TextView) findViewById(R.id.app_top_tv);
		buttonDel = (Button) findViewById(R.id.activity_project_info_delbut);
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
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ProjectInfoActivity.this,
						ProjectUpdateActivity.class);
				mIntent.putExtra("num", num);
				// The record is passed by index, not by value, so the editor writes into the same
				// shared list entry that onActivityResult reads back.
				startActivityForResult(mIntent, 0x100);
			}
		});

		buttonDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				StringRequest stringRequest = new StringRequest(
						Request.Method.POST,
						UrlUtils.PROJECT_DELETEBYID,
						new Response.Listener<String>() {
							private String resString;

							@Override
							public void onResponse(String response) {
								if (null != response) {

									try {
										JSONObject json = new JSONObject(
												response.toString());
										resString = json.getString("result");
										// Success is detected only by the server message
										// containing this phrase; any other result string is shown
										// to the user unchanged.
										if (resString.contains("删除记录成功")) {

											// Removes the record at the index this screen was
											// opened with, shows the empty hint on the customer
											// screen when nothing is left, and refreshes its
											// adapter so the row disappears.
											CustomerInfoActivity.projects
													.remove(num);
											if (CustomerInfoActivity.projects
													.size() <= 0) {
												CustomerInfoActivity.TvJlyl
														.setText("暂未录入记录信息");
											}
											CustomerInfoActivity.adapter
													.notifyDataSetChanged();

											ToastUtils.showShort(
													ProjectInfoActivity.this,
													"移除成功");

											finish();
										} else {
											ToastUtils.showShort(
													ProjectInfoActivity.this,
													resString);
										}
										// finish() only schedules the close, so this dismissal
										// still runs on the success path as well as on the
										// error-message path.
										if (ProgressDialogUtils
												.isShowing()) {
											ProgressDialogUtils
													.dismiss();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtils.showShort(
												ProjectInfoActivity.this,
												"返回结果异常,sorry");
										if (ProgressDialogUtils
												.isShowing()) {
											ProgressDialogUtils
													.dismiss();
										}
									}
								} else {
									ToastUtils.showShort(
											ProjectInfoActivity.this,
											resString);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("test", error.getMessage(), error);
								ToastUtils.showShort(ProjectInfoActivity.this,
										"连接超时");
								if (ProgressDialogUtils.isShowing()) {
									ProgressDialogUtils.dismiss();
								}
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						// The id comes from the record loaded in initDatas when the request body
						// is built, so project must be non-null here, which holds only when num
						// was a valid index.
						params.put("project_id", project.getProject_id() + "");
						return params;
					}
				};

				// The progress dialog gets this same tag, and onBackPressed cancels by it, so the
				// three strings must match.
				String tag_string_req = "project_deleteById";
				stringRequest.setTag(tag_string_req);
				requestQueue.add(stringRequest);

				ProgressDialogUtils.show(false, false, ProjectInfoActivity.this,
						"", "删除中...", 0, "", requestQueue, tag_string_req);

			}
		});

	}

	@Override
	protected void initDatas() {
		super.initDatas();
		tvTop.setText("记录信息详情");
		buttonRight.setText("编辑");

		Intent mIntent = getIntent();

		// A value of -1 means the extra was missing; no record is loaded, project stays null, and
		// only an error toast is shown.
		num = mIntent.getIntExtra("num", -1);
		if (num >= 0) {
			project = CustomerInfoActivity.projects.get(num);
			tvCustomerName.setText(project.getCustomer_name());
			tvCompany.setText(project.getCustomer_company());
			tvActivities.setText(project.getProject_activities());
			tvJindu.setText(project.getProject_jindu());
			tvOrderDate.setText(project.getProject_order_date());
			tvMoney.setText(project.getProject_money()+"");
			tvProduct.setText(project.getProject_product());
			tvDate.setText(project.getProject_date());
			tvRemarks.setText(project.getProject_remarks());
		} else
			ToastUtils.showShort(this, "数据获取异常,请重试");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads every field from the list entry whatever the request or result code, so edits
		// saved by ProjectUpdateActivity appear even though it returns no result data.
		project = CustomerInfoActivity.projects.get(num);
		tvCustomerName.setText(project.getCustomer_name());
		tvCompany.setText(project.getCustomer_company());
		tvActivities.setText(project.getProject_activities());
		tvJindu.setText(project.getProject_jindu());
		tvOrderDate.setText(project.getProject_order_date());
		tvMoney.setText(project.getProject_money()+"");
		tvProduct.setText(project.getProject_product());
		tvDate.setText(project.getProject_date());
		tvRemarks.setText(project.getProject_remarks());
	}

	@Override
	public void onBackPressed() {
		if (requestQueue != null) {
			// Cancelling the tagged delete before closing means Volley will not deliver its
			// response, so the shared list is not changed after the user leaves.
			requestQueue.cancelAll("project_deleteById");
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Stops the dispatch threads of the queue created in onCreate. On the back-button path
			// the delete has already been cancelled.
			requestQueue.stop();
		}
	}

}
