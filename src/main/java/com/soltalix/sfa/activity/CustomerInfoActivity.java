/*
 * Shows one customer's details and that customer's project records, with swipe actions to delete
 * or edit a record. The customer is chosen by the integer "num" extra, an index into
 * SearchTheCustomerActivity.customers. The records are fetched with a Volley POST into the static
 * projects list, which the adapter shows in a slide list. onCreate must run initDatas before
 * initSdlv, because the query's parameters and its send guard read the customer that initDatas
 * sets. The projects list, the adapter and TvJlyl are public static, so they are reachable from
 * outside this class as well as from the response listeners here.
 */
package com.soltalix.sfa.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.soltalix.sfa.R;
import com.soltalix.sfa.adapter.ProjectsAdapter;
import com.soltalix.sfa.entity.Customer;
import com.soltalix.sfa.entity.Project;
import com.soltalix.sfa.utils.DensityUtils;
import com.soltalix.sfa.utils.ProgressDialogUtils;
import com.soltalix.sfa.utils.ToastUtils;
import com.soltalix.sfa.utils.UrlUtils;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.yydcdut.sdlv.SlideAndDragListView.OnItemDeleteListener;
import com.yydcdut.sdlv.SlideAndDragListView.OnListItemClickListener;
import com.yydcdut.sdlv.SlideAndDragListView.OnListItemLongClickListener;
import com.yydcdut.sdlv.SlideAndDragListView.OnMenuItemClickListener;
import com.yydcdut.sdlv.SlideAndDragListView.OnSlideListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfoActivity extends BaseActivity {
	private TextView TvName;
	private TextView TvTel;
	private TextView TvCompany;
	private TextView TvCompanyAddress;
	private TextView TvGrade;
	/**
	 * Placeholder text below the record list; both response listeners write to it, for an empty
	 * list or a non-success server message.
	 */
	public static TextView TvJlyl;
	/**
	 * Stays null unless initDatas receives a non-negative index; the project query is only queued
	 * when this is set.
	 */
	private Customer customer=null;
	private Button buttonLeft; 
	private Button buttonRight; 
	private TextView textView;
	/**
	 * Index into SearchTheCustomerActivity.customers, -1 when the extra is absent; it is forwarded
	 * unchanged to the customer edit and record add screens.
	 */
	private int num;
	private SlideAndDragListView <Object> sdlv;
	private RequestQueue requestQueue;
	/**
	 * Row positions in this list are the "num" values handed to the project info and update
	 * screens.
	 */
	public  static List<Project> projects = new ArrayList<Project>();
	public static ProjectsAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_info);
		// The list is static and outlives earlier instances, so it is emptied before this screen
		// shows anything.
		projects.clear();
		// The queue must exist before initSdlv, which adds the project query to it.
		requestQueue = Volley.newRequestQueue(this);
		initViews();
		setListeners();
		initDatas();
		initSdlv();
	}
	@Override
	protected void initViews() {
		TvName=(TextView)findViewById(R.id.activity_customer_info_name);
		TvTel=(TextView)findViewById(R.id.activity_customer_info_tel);
		TvCompany=(TextView)findViewById(R.id.activity_customer_info_company);
		TvCompanyAddress=(TextView)findViewById(R.id.activity_customer_info_company_address);
		TvGrade=(TextView)findViewById(R.id.activity_customer_info_grade);
		TvJlyl=(TextView)findViewById(R.id.activity_customer_info_jlyl);
		buttonLeft=(Button)findViewById(R.id.app_top_left_but);
		buttonRight=(Button)findViewById(R.id.app_top_right_but);
		textView=(TextView)findViewById(R.id.app_top_tv);
	}
	@Override
	protected void setListeners() {
		super.setListeners();
		buttonLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CustomerInfoActivity.this.finish();
			}
		});
		buttonRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent (CustomerInfoActivity.this,CustomerUpdateActivity.class);
				intent.putExtra("num", num);
				startActivityForResult(intent, 256);
			}
		});
	}
	@Override
	protected void initDatas() {
		super.initDatas();
		buttonRight.setText("返回");
		textView.setText("客户信息");
		// This later call replaces the text set two lines above, so the right button shows the
		// edit label.
		buttonRight.setText("编辑");
		num=getIntent().getIntExtra("num", -1);
		// The caller must pass an index within the size of the shared customers list, because get
		// throws for anything past the end.
		if(num>=0){
			customer=SearchTheCustomerActivity.customers.get(num);
			TvName.setText(customer.getName());
			TvTel.setText(customer.getTel());
			TvCompany.setText(customer.getCompany());
			TvCompanyAddress.setText(customer.getCompanyAddress());
			TvGrade.setText(customer.getLevel());
		}else {
			ToastUtils.showShort(this, "数据获取异常,请重试");
			// finish does not stop onCreate, so initSdlv still runs afterwards; customer stays
			// null there, so no query is sent.
			finish();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; data is null when the started screen finishes without
		// setting a result intent, and then nothing is refreshed.
		if(data!=null){
			if(data.getIntExtra("num", -1)>=0){
				customer=SearchTheCustomerActivity.customers.get(data.getIntExtra("num", -1));
				TvName.setText(customer.getName());
				TvTel.setText(customer.getTel());
				TvCompany.setText(customer.getCompany());
				TvCompanyAddress.setText(customer.getCompanyAddress());
				TvGrade.setText(customer.getLevel());
			}else {
				ToastUtils.showShort(this, "数据获取异常,请重试");
			}
		}
	}
	/**
	 * Has the public void (View) signature that Android uses for an onClick handler named in
	 * layout XML.
	 */
	public void jl(View view){
		Intent intent=new Intent();
		intent.putExtra("num", num);
		intent.setClass(this, ProjectAddActivity.class);
		startActivityForResult(intent, 256);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	public void initSdlv(){
		//设置侧滑区域中两个按钮的文字，宽度，背景色和文字颜色  
		sdlv=(SlideAndDragListView<Object>)findViewById(R.id.sdlv_jl);
		Menu menu=new Menu(new ColorDrawable(Color.WHITE),true,0);
        // Both items sit on the right side; buttonPosition in the menu click handler follows this
        // add order, so 0 is delete and 1 is edit.
        menu.addItem(new MenuItem.Builder().setWidth(DensityUtils.dp2px(this ,90)).setBackground(new ColorDrawable(Color.parseColor("#ff0000"))).setText("删除").setTextColor(Color.WHITE).setTextSize(18).setDirection(MenuItem.DIRECTION_RIGHT).build());
        menu.addItem(new MenuItem.Builder().setWidth(DensityUtils.dp2px(this ,90)).setBackground(new ColorDrawable(Color.parseColor("#888888"))).setText("修改").setDirection(MenuItem.DIRECTION_RIGHT).setTextColor(Color.WHITE).setTextSize(18).build());
        sdlv.setMenu(menu);
        //采用点击事件，跳转到项目详细信息界面
        sdlv.setOnListItemClickListener(new OnListItemClickListener() {
			
			@Override
			public void onListItemClick(View v, int position) {
				// 跳转到项目详细信息界面
				if(position>=0){
					Intent intent=new Intent(CustomerInfoActivity.this, ProjectInfoActivity.class);
					intent.putExtra("num", position);
					startActivity(intent);
				}
			}
		});
        
      //设置长按响应事件
        sdlv.setOnListItemLongClickListener(new OnListItemLongClickListener() {
			@Override
			public void onListItemLongClick(View v, int position) {
			}
		});
        //添加侧滑滑动后的事件
        sdlv.setOnSlideListener(new OnSlideListener() {
			@Override
			public void onSlideOpen(View view, View parentView, int position, int direction) {
				
			}
			@Override
			public void onSlideClose(View view, View parentView, int position, int direction) {
				
			}
		});
        //item删除时的事件
  		sdlv.setOnItemDeleteListener(new OnItemDeleteListener() {
  			@Override
  			public void onItemDelete(View view, int position) {
  			}
  		});
        //侧滑按钮的点击事件
	        sdlv.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
					// No left-side items are added, so only the right branch normally fires; any
					// unmatched button position falls through to ITEM_NOTHING.
					switch (direction) {
					case MenuItem.DIRECTION_LEFT:
						switch (buttonPosition) {
						case 0:
							return Menu.ITEM_SCROLL_BACK;
						}
						break;
					case MenuItem.DIRECTION_RIGHT:
						switch (buttonPosition) {
						case 0:
							// The local row is removed only after the server's result text
							// contains the success phrase, so a failed delete leaves the list
							// unchanged.
							StringRequest project_deleteById=new StringRequest(Method.POST, UrlUtils.PROJECT_DELETEBYID,
									new Listener<String>() {
										private String resString;
										@Override
										public void onResponse(String response) {
											if (response != null) {
												try {
													JSONObject jsonObject = new JSONObject(response.toString());
													resString = jsonObject.getString("result");
													if (resString.contains("删除记录成功")) {
														// Removes by the row index captured when the menu
														// was clicked.
														projects.remove(itemPosition);
														// Once the last record is gone, the placeholder text
														// replaces the empty list.
														if(projects.size()<=0){
															TvJlyl.setText("暂未录入记录信息");
														}
														adapter.notifyDataSetChanged();
														ToastUtils.showShort(CustomerInfoActivity.this, "移除成功");
													} else {
														ToastUtils.showShort(CustomerInfoActivity.this, resString);
													}
												} catch (JSONException e) {
													e.printStackTrace();
													ToastUtils.showShort(CustomerInfoActivity.this, "返回结果异常,sorry");
												}
											} else {
												ToastUtils.showShort(CustomerInfoActivity.this, resString);
											}
										}
									}, new ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										Log.e("test", error.getMessage(), error);
										ToastUtils.showShort(CustomerInfoActivity.this, "连接超时");
									}
									}) {
									@Override
									protected Map<String, String> getParams() throws AuthFailureError {
										Map<String, String> map = new HashMap<String, String>();
										// Reads the row at itemPosition when Volley builds the
										// request body, and sends its project_id as a string.
										map.put("project_id", projects.get(itemPosition).getProject_id()+"");
										return map;
									}
								};
							requestQueue.add(project_deleteById);
							// Closes the slide menu at once, without waiting for the server to
							// answer.
							return Menu.ITEM_SCROLL_BACK;
						case 1:
							Intent intent1=new Intent (CustomerInfoActivity.this,ProjectUpdateActivity.class);
							// Passes the row position, the same index into projects used elsewhere
							// in this class.
							intent1.putExtra("num", itemPosition);//项目编号
							startActivity(intent1);
							return Menu.ITEM_SCROLL_BACK;
						}
					}
					// Returned for any direction or button that no case handles.
					return Menu.ITEM_NOTHING;
				}
	});
	        // Fetches all records for the current customer and rebuilds projects from the
	        // "projects" array in the response.
	        StringRequest project_query=new StringRequest(Method.POST, UrlUtils.PROJECT_QUERY,
				new Listener<String>() {
					private String resString;

						@Override
						public void onResponse(String response) {
							if (response != null) {
								// Cleared only when a response arrives, so the old rows are
								// dropped even if parsing later fails.
								projects.clear();
								try {
									JSONObject jsonObject = new JSONObject(response.toString());
									resString = jsonObject.getString("result");
									// Success is judged by a substring match on the result text,
									// not by an exact match.
									if (resString.contains("succeed")) {
										JSONArray jsonArray=new JSONArray(jsonObject.getString("projects"));
										if(jsonArray.length()<=0){
											TvJlyl.setText("暂未录入记录信息");
										}else {
											for(int i=0;i<jsonArray.length();i++){
												// Each element has its own try, so one malformed
												// record is skipped while the later records are
												// still added.
												try {
													JSONObject projectsJson=(JSONObject)jsonArray.get(i);
													Project project=new Project();
													project.setCustomer_id(projectsJson.getInt("customer_id"));
													project.setProject_id(projectsJson.getInt("project_id"));
													project.setCustomer_name(projectsJson.getString("customer_name"));
													project.setCustomer_company(projectsJson.getString("customer_company"));
													project.setProject_date(projectsJson.getString("project_date"));
													project.setEntry_time(projectsJson.getString("entry_time"));
													project.setProject_activities(projectsJson.getString("project_activities"));
													project.setProject_product(projectsJson.getString("project_product"));
													project.setProject_jindu(projectsJson.getString("project_jindu"));
													project.setProject_money(projectsJson.getDouble("project_money"));
													project.setProject_order_date(projectsJson.getString("project_order_date"));
													project.setProject_remarks(projectsJson.getString("project_remarks"));
													projects.add(project);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

										}
									} else {
										// On a non-success result the server's message is shown in
										// place of the list.
										TvJlyl.setText(resString);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.showShort(CustomerInfoActivity.this, "返回结果异常,sorry");
								}
							} 
							// Runs for both parsed and unparsed responses, so the view always
							// reflects the cleared or rebuilt list; the wait dialog is dismissed
							// here and in the error listener.
							adapter.notifyDataSetChanged();
							if (ProgressDialogUtils.isShowing()) {
								ProgressDialogUtils.dismiss();
							}
						}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("test", error.getMessage(), error);
					ToastUtils.showShort(CustomerInfoActivity.this, "连接超时,请重试");
					if (ProgressDialogUtils.isShowing()) {
						ProgressDialogUtils.dismiss();
					}
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					// customer is non-null here because the request is only queued under the null
					// check below.
					map.put("customer_id", customer.getCustomerID()+"");
					return map;
				}
			};
		// This same string is passed to the wait dialog helper and to cancelAll in onDestroy.
		final String tag="project_query";
		project_query.setTag(tag);
		if (customer != null) {
			requestQueue.add(project_query);
			ProgressDialogUtils.show(false, false, this, "", "请稍候...", 0, "", requestQueue, tag);
		}
		// Assigned after the query is queued; Volley delivers responses asynchronously on the main
		// thread, so the listeners run only after this method returns and the adapter exists.
		adapter =new ProjectsAdapter(projects,this);
		sdlv.setAdapter(adapter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Only the tagged project query is cancelled; delete requests carry no tag, and stop
			// then halts the queue's dispatchers.
			requestQueue.cancelAll("project_query");
			requestQueue.stop();
		}
	}
	
}
