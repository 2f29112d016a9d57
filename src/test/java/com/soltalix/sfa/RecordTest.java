package com.soltalix.sfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.fourmob.datetimepicker.date.YearPickerView;
import com.soltalix.sfa.activity.CustomerInfoActivity;
import com.soltalix.sfa.activity.MainActivity;
import com.soltalix.sfa.activity.ProjectAddActivity;
import com.soltalix.sfa.activity.ProjectInfoActivity;
import com.soltalix.sfa.activity.ProjectUpdateActivity;
import com.soltalix.sfa.activity.SearchTheCustomerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RecordTest extends AppTestBase {
	private SearchTheCustomerActivity search;
	private ListView customers;
	private int customerId;

	/** 一个有客户的用户，已搜出客户 */
	private void customerWithRecords(int records) throws Exception {
		search = openSearch();
		addCustomer("褚十四", "12800000014", "癸公司");
		customers = search(search, "褚");
		customerId = SearchTheCustomerActivity.customers.get(0).getCustomerID();
		for (int i = 0; i < records; i++) {
			addProject(customerId, "拜访" + i);
		}
	}

	private static YearPickerView yearList(View view) {
		if (view instanceof YearPickerView) {
			return (YearPickerView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			YearPickerView found = yearList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** 点日期文字打开日期对话框，在年份列表里点年，再点一天 */
	private static void pickDate(FragmentActivity activity, int id, int year, int month, int day) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag(
				"datepicker");
		YearPickerView years = yearList(picker.getView());
		int position = 0;
		while (position < years.getCount() && !String.valueOf(year).equals(years.getItemAtPosition(position))) {
			position++;
		}
		assertTrue("年份列表里没有 " + year, position < years.getCount());
		years.performItemClick(years.getAdapter().getView(position, null, years), position, position);
		picker.onDayOfMonthSelected(year, month, day);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点进展文字打开底部弹出窗口，点其中一项 */
	private static void pickProgress(Activity activity, int id, int itemId) {
		activity.findViewById(id).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(itemId)
				.performClick();
	}

	private void fillAndSubmit(ProjectAddActivity add) throws Exception {
		type(add, R.id.activity_projectadd_activities, "演示产品");
		type(add, R.id.activity_projectadd_product, "产品2");
		type(add, R.id.activity_projectadd_remarks, "客户满意");
		pickDate(add, R.id.activity_projectadd_project_order_date01, 2020, 4, 8);
		pickDate(add, R.id.activity_projectadd_date01, 2020, 5, 15);
		assertEquals("2020-5-08", text(add, R.id.activity_projectadd_project_order_date01));
		assertEquals("2020-6-15", text(add, R.id.activity_projectadd_date01));
		pickProgress(add, R.id.activity_projectadd_jindu, R.id.popwindow_project_add_center);
		assertEquals("进展中", text(add, R.id.activity_projectadd_jindu));
		click(add, R.id.app_top_right_but);
		assertEquals("请填写正确的金额", ShadowToast.getTextOfLatestToast());
		type(add, R.id.activity_projectadd_money, "5000");
		click(add, R.id.app_top_right_but);
		waitForFinish(add);
		assertEquals("添加记录成功", ShadowToast.getTextOfLatestToast());
	}

	private JSONObject onlyRecordOnServer() throws Exception {
		JSONArray projects = post("project_query.php", "customer_id", customerId + "").getJSONArray("projects");
		assertEquals(1, projects.length());
		return projects.getJSONObject(0);
	}

	@Test
	public void addFromDetailsChecksThenAddsTheRecord() throws Exception {
		customerWithRecords(0);
		CustomerInfoActivity info = openDetails(search, customers, 0);
		click(info, R.id.activity_customer_info_addbut);
		ProjectAddActivity add = next(info, ProjectAddActivity.class);
		assertEquals("褚十四", text(add, R.id.activity_projectadd_customer_name));
		type(add, R.id.activity_projectadd_activities, "演示产品");
		click(add, R.id.app_top_right_but);
		assertEquals("请选择订单时间", ShadowToast.getTextOfLatestToast());

		fillAndSubmit(add);
		JSONObject record = onlyRecordOnServer();
		assertEquals("2020-5-08", record.getString("project_order_date"));
		assertEquals("2020-6-15", record.getString("project_date"));
		assertEquals("进展中", record.getString("project_jindu"));
		assertEquals(5000, record.getDouble("project_money"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView records = (ListView) info.findViewById(R.id.sdlv_jl);
		assertEquals(1, records.getCount());
		assertEquals("演示产品", rowText(records, 0, R.id.sdlv_jl_listview_item_ys));
	}

	@Test
	public void addFromMainScreenPicksTheCustomerOnTheSearchScreen() throws Exception {
		customerWithRecords(0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("user_id", userId))
				.setup().get();
		((GridView) main.findViewById(R.id.activity_main_gridview)).performItemClick(null, 1, 1);
		ProjectAddActivity add = next(main, ProjectAddActivity.class);
		assertEquals(View.GONE, add.findViewById(R.id.app_top_right_but).getVisibility());

		click(add, R.id.activity_projectadd_customer_name);
		SearchTheCustomerActivity pick = next(add, SearchTheCustomerActivity.class);
		ListView list = search(pick, "褚");
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(pick.isFinishing());
		shadowOf(add).callOnActivityResult(0x100, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals(View.VISIBLE, add.findViewById(R.id.app_top_right_but).getVisibility());
		assertEquals("癸公司", text(add, R.id.activity_projectadd_company));

		fillAndSubmit(add);
		assertEquals("演示产品", onlyRecordOnServer().getString("project_activities"));
	}

	private ProjectInfoActivity openRecord(CustomerInfoActivity info) {
		ListView records = (ListView) info.findViewById(R.id.sdlv_jl);
		records.performItemClick(records.getChildAt(0), 0, 0);
		return next(info, ProjectInfoActivity.class);
	}

	@Test
	public void recordDetailsShowEveryFieldAndDeleteRemovesIt() throws Exception {
		customerWithRecords(1);
		CustomerInfoActivity info = openDetails(search, customers, 0);
		ProjectInfoActivity record = openRecord(info);
		assertEquals("褚十四", text(record, R.id.activity_projectinfo_customer_name));
		assertEquals("癸公司", text(record, R.id.activity_projectinfo_company));
		assertEquals("拜访0", text(record, R.id.activity_projectinfo_activities));
		assertEquals("进展中", text(record, R.id.activity_projectinfo_jindu));
		assertEquals("2020-5-01", text(record, R.id.activity_projectinfo_project_order_date01));
		assertEquals("产品1", text(record, R.id.activity_projectinfo_product));
		assertEquals("100.0", text(record, R.id.activity_projectinfo_money));
		assertEquals("2020-6-01", text(record, R.id.activity_projectinfo_date01));

		click(record, R.id.activity_project_info_delbut);
		waitForFinish(record);
		assertEquals(0, post("project_query.php", "customer_id", customerId + "").getJSONArray("projects").length());
		assertEquals(0, ((ListView) info.findViewById(R.id.sdlv_jl)).getCount());
		assertEquals("暂未录入记录信息", text(info, R.id.activity_customer_info_jlyl));
	}

	@Test
	public void updateRecordSavesAmountAndProgress() throws Exception {
		customerWithRecords(1);
		CustomerInfoActivity info = openDetails(search, customers, 0);
		ProjectInfoActivity record = openRecord(info);
		click(record, R.id.app_top_right_but);
		ProjectUpdateActivity update = next(record, ProjectUpdateActivity.class);
		assertEquals("100.0", text(update, R.id.activity_projectupdate_money));
		type(update, R.id.activity_projectupdate_activities, "");
		click(update, R.id.app_top_right_but);
		assertEquals("请填写活动内容", ShadowToast.getTextOfLatestToast());

		type(update, R.id.activity_projectupdate_activities, "签约");
		type(update, R.id.activity_projectupdate_money, "八千");
		click(update, R.id.app_top_right_but);
		assertEquals("请填写正确的金额", ShadowToast.getTextOfLatestToast());
		type(update, R.id.activity_projectupdate_money, "8800");
		pickProgress(update, R.id.activity_projectupdate_jindu, R.id.popwindow_project_add_end);
		pickDate(update, R.id.activity_projectupdate_date01, 2025, 11, 1);
		click(update, R.id.app_top_right_but);
		waitForFinish(update);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		shadowOf(record).callOnActivityResult(0x100, Activity.RESULT_CANCELED, null);
		assertEquals("8800.0", text(record, R.id.activity_projectinfo_money));
		assertEquals("已完成", text(record, R.id.activity_projectinfo_jindu));
		assertEquals("2025-12-01", text(record, R.id.activity_projectinfo_date01));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已完成", rowText((ListView) info.findViewById(R.id.sdlv_jl), 0, R.id.sdlv_jl_listview_item_zx));
		JSONObject saved = onlyRecordOnServer();
		assertEquals(8800, saved.getDouble("project_money"), 0);
		assertEquals("已完成", saved.getString("project_jindu"));
		assertEquals("2025-12-01", saved.getString("project_date"));
	}
}
