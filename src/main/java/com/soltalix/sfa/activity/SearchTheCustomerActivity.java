/*
 * Searches the current user's customers. Tapping the search label posts the typed text with
 * MainActivity.user's id to UrlUtils.CUSTOMER_SEARCH, and the reply is parsed into the static
 * customers list that the static myAdapter draws in a slide-menu list. Tapping a row returns its
 * position to the caller with result code 512 when the isMain extra is true, and otherwise opens
 * CustomerInfoActivity; the left slide button opens CustomerUpdateActivity. Each passes the row
 * position under "num", an index into customers as of the last search.
 */
package com.soltalix.sfa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.soltalix.sfa.R;
import com.soltalix.sfa.entity.Customer;
import com.soltalix.sfa.utils.DensityUtils;
import com.soltalix.sfa.utils.ProgressDialogUtils;
import com.soltalix.sfa.utils.ToastUtils;
import com.soltalix.sfa.utils.UrlUtils;
import com.soltalix.sfa.view.ClearEditText;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找某个客户
 */
public class SearchTheCustomerActivity extends Activity implements
		TextWatcher {

	// 标志
	private boolean isMain = false;

	private ImageView ivBack;
	// 清空edittext
	private ClearEditText clearEditText;
	private TextView textView;
	private SlideAndDragListView<Object> sdlv;

	private RequestQueue requestQueue;
	/**
	 * Static along with customers, so the last search's list outlives this activity until the next
	 * search replaces it.
	 */
	public static MyAdapter myAdapter = null;
	// 所存储的客户
	public static List<Customer> customers = new ArrayList<Customer>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_the_customer);
		requestQueue = Volley.newRequestQueue(SearchTheCustomerActivity.this);
		// 获取标志
		isMain = this.getIntent().getBooleanExtra("isMain", false);
		initViews();
		setListeners();
		initDatas();
	}

	public void contacts(View view) {
		Intent intent = new Intent(SearchTheCustomerActivity.this,
				ContactsActivity.class);
		startActivity(intent);
	}

	public void add(View view) {
		Intent intent = new Intent(SearchTheCustomerActivity.this,
				CustomerAddActivity.class);
		startActivity(intent);
	}

	public void initViews() {
		clearEditText = (ClearEditText) findViewById(R.id.activity_search_clearet);
		ivBack = (ImageView) findViewById(R.id.activity_search_back_iv);
		textView = (TextView) findViewById(R.id.activity_search_tv);
		sdlv = (SlideAndDragListView) findViewById(R.id.activity_search_sdlv);
		// 侧滑菜单
		Menu menu = new Menu(new ColorDrawable(Color.WHITE), false, 0);
		// Left item, 90dp converted to pixels by DensityUtils.dp2px, grey with the edit label; it
		// is button 0 on the left side in onMenuItemClick.
		menu.addItem(new MenuItem.Builder().setWidth(DensityUtils.dp2px(this, 90))
						// 设置背景
						.setBackground(new ColorDrawable(Color.parseColor("#888888")))
						// 设置文本
						.setText("修改").setDirection(MenuItem.DIRECTION_LEFT)
						// 设置字体颜色
						.setTextColor(Color.WHITE)
						// 设置字体大小
						.setTextSize(18).build());

		// Right item has an icon and no text and is button 0 on the right side.
		menu.addItem(new MenuItem.Builder()
						.setWidth(DensityUtils.dp2px(this, 90))
						.setBackground(new ColorDrawable(Color.parseColor("#00ff00")))
						.setDirection(MenuItem.DIRECTION_RIGHT)
						// 设置图标
						.setIcon(getResources().getDrawable(R.drawable.ic_launcher))
						.build());

		sdlv.setMenu(menu);
	}

	public void setListeners() {

		// 返回
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This activity is its own TextWatcher; its three callbacks at the bottom are empty.
		clearEditText.addTextChangedListener(this);

		// 点击“搜索”
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap does nothing unless the label reads exactly the search word.
				if ("搜索".equals(textView.getText().toString())) {
					// Captured as a final local so getParams sends the text present at tap time,
					// even if the field changes before the request runs.
					final String text = clearEditText.getText().toString();
					StringRequest stringRequest = new StringRequest(
							Method.POST, UrlUtils.CUSTOMER_SEARCH,
							new Response.Listener<String>() {
								// 接收返回的值
								private String resString;

								@Override
								public void onResponse(String result) {
									if (result != null) {
										// 先清空，在添加
										customers.clear();
										try {
											JSONObject searchCustomer = new JSONObject(
													result.toString());
											// 得到一个Result
											resString = searchCustomer
													.getString("result");
											// 比较是否搜索到
											if (!resString.contains("succeed")) {
												ToastUtils.showShort(SearchTheCustomerActivity.this, resString);
											} else {
												// 得到客户
												JSONArray customerArray = new JSONArray(
														searchCustomer.getString("customers"));
												// 向其中添加我的数据
												if (customerArray.length() <= 0) {
													ToastUtils.showShort(SearchTheCustomerActivity.this, "未搜索到客户");
												} else {
													// Each element is parsed in its own try, so a bad
													// entry is skipped without ending the loop. With
													// three entries where the second lacks customer_tel,
													// only the first and third are added, since add
													// comes after all the setters.
													for (int i = 0; i < customerArray
															.length(); i++) {
														JSONObject search = null;
														try {
															search = (JSONObject) customerArray
																	.get(i);
															Customer customer = new Customer();
															// 设置客户ID
															customer.setCustomerID(search.getInt("customer_id"));
															// 客户名称
															customer.setName(search.getString("customer_name"));
															// 客户等级
															customer.setLevel(search.getString("customer_grade"));
															// 得到客户的电话
															customer.setTel(search.getString("customer_tel"));
															// 客户公司信息
															customer.setCompany(search.getString("customer_company"));
															customer.setCompanyAddress(search.getString("customer_company_address"));
															// 加入数据
															customers.add(customer);
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											ToastUtils.showShort(SearchTheCustomerActivity.this, "返回结果异常,sorry");
										}
									}
									// 刷新适配器
									myAdapter.notifyDataSetChanged();
									// 如果该对话框显示了
									if (ProgressDialogUtils.isShowing()) {
										ProgressDialogUtils.dismiss();
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(
										VolleyError error) {
									Log.e("test", error.getMessage(),error);
									ToastUtils.showShort(
									SearchTheCustomerActivity.this,
									"连接超时,请重试");
									// 如果该对话框显示了
									if (ProgressDialogUtils.isShowing()) {
										ProgressDialogUtils.dismiss();
									}
								}
							}) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							// id
							map.put("user_id", MainActivity.user.getUser_id()+"");
							// 内容
							map.put("text", text);
							return map;
						}

					};
					// 指定Tag
					String tag = "customer_query";
					// Same tag as the dialog below and the cancelAll in onDestroy.
					stringRequest.setTag(tag);
					// requestQueue 是一个全局变量
					requestQueue.add(stringRequest);
					// Unlike registration, the dialog is shown after the request is queued; each
					// listener dismisses it only if it is still showing.
					ProgressDialogUtils.show(true, false, SearchTheCustomerActivity.this,
							"", "搜索中...", 0, "取消搜索", requestQueue, tag);
				}
			}
		});

		// 点击其中客户执行的操作
		sdlv.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener() {
			@Override
			public void onListItemClick(View v, int position) {
				// 判断是否是由主界面跳转过来
				if (isMain) {
					// 执行操作
					Intent intent = new Intent();
					// 返回一个position
					intent.putExtra("num", position);
					// 返回
					setResult(512, intent);
					finish();
				} else {
					if (position >= 0) {
						Intent intent = new Intent(
								SearchTheCustomerActivity.this,
								CustomerInfoActivity.class);
						intent.putExtra("num", position);
						startActivity(intent);
					}
				}
			}
		});

		/**
		 * 长时间按下的function
		 */
		sdlv.setOnListItemLongClickListener(new SlideAndDragListView.OnListItemLongClickListener() {
			@Override
			public void onListItemLongClick(View view, int position) {
			}
		});

		/**
		 * 滑动开启和关闭时的function
		 */
		sdlv.setOnSlideListener(new SlideAndDragListView.OnSlideListener() {
			@Override
			public void onSlideOpen(View view, View parentView, int position,
					int direction) {

			}

			@Override
			public void onSlideClose(View view, View parentView, int position,
					int direction) {

			}
		});

		/**
		 * 删除某项时的function
		 */
		sdlv.setOnItemDeleteListener(new SlideAndDragListView.OnItemDeleteListener() {
					@Override
					public void onItemDelete(View view, int position) {
						ToastUtils.showShort(SearchTheCustomerActivity.this,
								"第" + (position+1) + "项被删除");
					}
				});

		/**
		 * 点击菜单项时的function
		 */
		sdlv.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
					@Override
					public int onMenuItemClick(final View v,
							final int itemPosition, final int buttonPosition,
							final int direction) {
						// Each side holds one menu item, so only buttonPosition 0 acts;
						// ITEM_SCROLL_BACK closes the slid row, and anything else returns
						// ITEM_NOTHING.
						switch (direction) {
						case MenuItem.DIRECTION_LEFT:
							switch (buttonPosition) {
							case 0:
								Intent intent = new Intent(SearchTheCustomerActivity.this, CustomerUpdateActivity.class);
								intent.putExtra("num", itemPosition);
								startActivity(intent);
								return Menu.ITEM_SCROLL_BACK;
							default:
								return Menu.ITEM_NOTHING;
							}
						case MenuItem.DIRECTION_RIGHT:
							switch (buttonPosition) {
							case 0:
								return Menu.ITEM_SCROLL_BACK;
							default:
								return Menu.ITEM_NOTHING;
							}
						default:
							return Menu.ITEM_NOTHING;
						}
					}
				});

	}

	public void initDatas() {
		// Must run after initViews, since sdlv is found there.
		myAdapter = new MyAdapter();
		sdlv.setAdapter(myAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.cancelAll("customer_query");
			requestQueue.stop();
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count reads the shared list directly, so each change to customers needs
			// notifyDataSetChanged before the list redraws.
			return customers.size();
		}

		@Override
		public Object getItem(int position) {
			return customers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row and its Viewholder are inflated only when no recycled view is passed in;
			// recycled rows reuse the holder stored as the tag.
			if (convertView == null) {
				convertView = SearchTheCustomerActivity.this.getLayoutInflater().inflate(R.layout.listview_search_item, null);
				Viewholder viewholder = new Viewholder();
				// 客户名称
				viewholder.mNameTv = (TextView) convertView.findViewById(R.id.listview_search_name);
				// 客户等级
				viewholder.mGradeTv = (TextView) convertView.findViewById(R.id.listview_search_gread);
				// 客户电话
				viewholder.mTelTv = (TextView) convertView.findViewById(R.id.listview_search_tel);
				// 客户公司
				viewholder.mCompanyTv = (TextView) convertView.findViewById(R.id.listview_search_company);
				convertView.setTag(viewholder);
			}
			Viewholder viewholder = (Viewholder) convertView.getTag();
			viewholder.mNameTv.setText(customers.get(position).getName()
					.toString());
			// The grade gets a suffix meaning customer, e.g. a grade of "A" shows as "A客户".
			viewholder.mGradeTv.setText(customers.get(position).getLevel()
					.toString() + "客户");
			viewholder.mTelTv.setText(customers.get(position).getTel()
					.toString());
			viewholder.mCompanyTv.setText(customers.get(position).getCompany()
					.toString());
			return convertView;
		}
	}

	/**
	 * Caches the four TextViews of a row so getView does not repeat findViewById on recycled
	 * views.
	 */
	class Viewholder {
		// 客户姓名
		TextView mNameTv;
		// 客户等级
		TextView mGradeTv;
		// 客户电话
		TextView mTelTv;
		// 客户公司
		TextView mCompanyTv;
	}

	/* 以下三个方法是文本框发生变化时调用的方法 */

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
