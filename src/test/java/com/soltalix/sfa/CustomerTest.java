/*
 * Tests of the customer screens: search filtered by user and text, the phone contacts list, adding
 * with the grade popup, details with records, updating from the list or details, and sliding
 * records to edit or delete. Each test starts through openSearch with a fresh account, seeds the
 * server by post, then drives views and waits for Volley replies. slide fakes touch events to
 * reveal swipe menus. Contacts come from PhoneContacts, registered under the contacts authority.
 */
package com.soltalix.sfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltalix.sfa.activity.ContactsActivity;
import com.soltalix.sfa.activity.CustomerAddActivity;
import com.soltalix.sfa.activity.CustomerInfoActivity;
import com.soltalix.sfa.activity.CustomerUpdateActivity;
import com.soltalix.sfa.activity.ProjectUpdateActivity;
import com.soltalix.sfa.activity.SearchTheCustomerActivity;
import com.soltalix.sfa.utils.ProgressDialogUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class CustomerTest extends AppTestBase {
	/** 横向滑动一行，返回露出的、写着 text 的菜单按钮 */
	private static View slide(ListView list, int position, float dx, String text) {
		// The row's child index is relative to the first visible row.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Starts at the middle of the row. A positive dx swipes right and a negative one left, and
		// the tests use 300 either way.
		float x = list.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down, two moves and up, 10 ms apart, so the list sees a drag rather than a tap.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y, 0));
		ArrayList<View> found = new ArrayList<View>();
		// The revealed button must be the only view in the row with that text.
		row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		return found.get(0);
	}

	@Test
	public void searchFindsTheUsersMatchingCustomers() throws Exception {
		SearchTheCustomerActivity search = openSearch();
		// Four customers for this user. The third matches the search character by its company, not
		// its name.
		addCustomer("张三", "13800000001", "甲公司");
		addCustomer("张四", "13800000002", "乙公司");
		addCustomer("王五", "13900000003", "张记商行");
		addCustomer("赵六", "13700000004", "丙公司");
		newUser(uniqueMail());
		// This customer is filed under user_id userId + 1, not this user's ID, so it must not
		// appear in the results.
		post("customer_add.php", "user_id", (userId + 1) + "", "customer_name", "张七", "customer_tel", "1",
				"customer_company", "", "customer_company_address", "", "customer_grade", "B");

		// Three hits: two by name and one by company. The grade shows with a suffix.
		ListView list = search(search, "张");
		assertEquals(3, list.getCount());
		assertEquals("张三", rowText(list, 0, R.id.listview_search_name));
		assertEquals("A客户", rowText(list, 0, R.id.listview_search_gread));
		assertEquals("13800000001", rowText(list, 0, R.id.listview_search_tel));
		assertEquals("张记商行", rowText(list, 2, R.id.listview_search_company));
		// Phone numbers match too, and an empty query lists all four of this user's customers.
		assertEquals(1, search(search, "139").getCount());
		assertEquals(4, search(search, "").getCount());

		// A search with no hits empties the same list and shows a toast.
		search(search, "不存在");
		assertEquals(0, list.getCount());
		assertEquals("未搜索到客户", ShadowToast.getTextOfLatestToast());
	}

	/** 手机通讯录：查询时按所要的列返回两位联系人 */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns follow the projection the caller asks for. The number goes in the
			// Phone.NUMBER column and the name in the other, so ContactsActivity's reads by index
			// get name then number. At least two columns are expected.
			MatrixCursor cursor = new MatrixCursor(projection);
			String[][] people = { { "钱七", "13600000007" }, { "孙八", "13500000008" } };
			for (String[] person : people) {
				cursor.addRow(new Object[] { projection[0].equals(Phone.NUMBER) ? person[1] : person[0],
						projection[1].equals(Phone.NUMBER) ? person[1] : person[0] });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsListsThePhonesContacts() throws Exception {
		// Registers the fake so queries to the contacts authority, including Phone.CONTENT_URI,
		// reach it.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		SearchTheCustomerActivity search = openSearch();
		click(search, R.id.activity_search_telbut);
		ContactsActivity contacts = next(search, ContactsActivity.class);
		// Lets posted layout work finish before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) contacts.findViewById(R.id.activity_contacts_sdlv);
		assertEquals(2, list.getCount());
		// Rows come in the order the fake adds them, because it ignores the sort order passed in.
		assertEquals("钱七", rowText(list, 0, R.id.sdlv_contacts_listview_item_name));
		assertEquals("13500000008", rowText(list, 1, R.id.sdlv_contacts_listview_item_mobile));
	}

	/** 还在运行的 Volley 调度线程数 */
	private static int volleyThreads() {
		// Counts live threads whose class is in the Volley package.
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			count += thread.getClass().getName().startsWith("com.android.volley.") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void addCustomerNeedsANameAndTakesTheGradeFromThePopup() throws Exception {
		SearchTheCustomerActivity search = openSearch();
		click(search, R.id.activity_search_addbut);
		// Thread count before the add screen exists. It is compared after the screen is destroyed
		// to show that its request threads stop.
		final int threads = volleyThreads();
		// Built through a controller from the started intent so the screen can be destroyed later.
		ActivityController<CustomerAddActivity> screen = Robolectric.buildActivity(CustomerAddActivity.class,
				shadowOf(search).getNextStartedActivity()).setup();
		CustomerAddActivity add = screen.get();
		// Saving with no name is refused before any request.
		click(add, R.id.app_top_right_but);
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());

		type(add, R.id.activity_customeradd_name, "周九");
		type(add, R.id.activity_customeradd_tel, "13300000009");
		type(add, R.id.activity_customeradd_company, "丁公司");
		type(add, R.id.activity_customeradd_company_address, "丁路9号");
		click(add, R.id.activity_customeradd_grade_tv);
		// The grade popup is the latest one the app showed, and the myView overlay is visible
		// while it is open.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(View.VISIBLE, add.findViewById(R.id.myView).getVisibility());
		// Choosing B closes the popup, hides the overlay and writes B into the grade field.
		popup.getContentView().findViewById(R.id.popwindow_customer_add_gradeB).performClick();
		assertFalse(popup.isShowing());
		assertEquals(View.GONE, add.findViewById(R.id.myView).getVisibility());
		assertEquals("B", text(add, R.id.activity_customeradd_grade_tv));
		click(add, R.id.app_top_right_but);
		waitForFinish(add);
		assertEquals("增加客户成功", ShadowToast.getTextOfLatestToast());
		screen.destroy();
		// Waits until the destroyed screen's Volley threads have ended.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return volleyThreads() == threads;
			}
		});

		ListView list = search(search, "周九");
		assertEquals(1, list.getCount());
		assertEquals("B客户", rowText(list, 0, R.id.listview_search_gread));
		assertEquals("丁公司", rowText(list, 0, R.id.listview_search_company));
	}

	@Test
	public void detailsShowTheCustomerAndItsRecords() throws Exception {
		SearchTheCustomerActivity search = openSearch();
		addCustomer("吴十", "13200000010", "戊公司");
		addCustomer("郑十一", "13100000011", "己公司");
		ListView list = search(search, "");
		// customers is the search screen's static result list. Both records go to the first hit.
		addProject(SearchTheCustomerActivity.customers.get(0).getCustomerID(), "拜访");
		addProject(SearchTheCustomerActivity.customers.get(0).getCustomerID(), "报价");

		// The first row's details show the seeded fields, with the address built by addCustomer.
		CustomerInfoActivity info = openDetails(search, list, 0);
		assertEquals("吴十", text(info, R.id.activity_customer_info_name));
		assertEquals("13200000010", text(info, R.id.activity_customer_info_tel));
		assertEquals("戊公司", text(info, R.id.activity_customer_info_company));
		assertEquals("戊公司路1号", text(info, R.id.activity_customer_info_company_address));
		assertEquals("A", text(info, R.id.activity_customer_info_grade));
		ListView records = (ListView) info.findViewById(R.id.sdlv_jl);
		assertEquals(2, records.getCount());
		// The second record's row shows its activity and its order date.
		assertEquals("报价", rowText(records, 1, R.id.sdlv_jl_listview_item_ys));
		assertEquals("2020-5-01", rowText(records, 1, R.id.sdlv_jl_listview_item_yx));

		// A customer with no records shows a placeholder text.
		CustomerInfoActivity empty = openDetails(search, list, 1);
		assertEquals("暂未录入记录信息", text(empty, R.id.activity_customer_info_jlyl));

		// Opened without an intent, the screen reports a load error, finishes and leaves no
		// progress dialog showing.
		CustomerInfoActivity none = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
		assertEquals("数据获取异常,请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
		assertFalse(ProgressDialogUtils.isShowing());
	}

	@Test
	public void updateCustomerChecksThenRefreshesListAndDetails() throws Exception {
		SearchTheCustomerActivity search = openSearch();
		addCustomer("冯十二", "13000000012", "庚公司");
		ListView list = search(search, "冯");
		// Swiping the list row right reveals its edit button.
		slide(list, 0, 300, "修改").performClick();
		CustomerUpdateActivity update = next(search, CustomerUpdateActivity.class);
		assertEquals("13000000012", text(update, R.id.activity_customerupdate_tel));
		// An empty phone number is refused locally.
		type(update, R.id.activity_customerupdate_tel, "");
		click(update, R.id.app_top_right_but);
		assertEquals("客户电话不能为空", ShadowToast.getTextOfLatestToast());
		type(update, R.id.activity_customerupdate_tel, "15000000012");
		click(update, R.id.app_top_right_but);
		waitForFinish(update);
		// Runs the list refresh posted after the update screen closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("15000000012", rowText(list, 0, R.id.listview_search_tel));

		CustomerInfoActivity info = openDetails(search, list, 0);
		click(info, R.id.app_top_right_but);
		update = next(info, CustomerUpdateActivity.class);
		type(update, R.id.activity_customerupdate_company, "辛公司");
		click(update, R.id.app_top_right_but);
		waitForFinish(update);
		// Hands the update screen's result to the details screen as if it had returned with
		// request code 256.
		shadowOf(info).callOnActivityResult(256, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		assertEquals("辛公司", text(info, R.id.activity_customer_info_company));
		// Server-side check that the change was saved.
		assertEquals("辛公司", post("customer_query.php", "user_id", userId + "", "text", "冯")
				.getJSONArray("customers").getJSONObject(0).getString("customer_company"));
	}

	@Test
	public void slidingARecordOpensUpdateOrDeletesIt() throws Exception {
		SearchTheCustomerActivity search = openSearch();
		addCustomer("陈十三", "12900000013", "壬公司");
		ListView list = search(search, "陈");
		final int customerId = SearchTheCustomerActivity.customers.get(0).getCustomerID();
		addProject(customerId, "拜访");
		addProject(customerId, "签约");
		CustomerInfoActivity info = openDetails(search, list, 0);
		final ListView records = (ListView) info.findViewById(R.id.sdlv_jl);

		// On records, swiping left reveals the buttons, and edit opens the first record.
		slide(records, 0, -300, "修改").performClick();
		assertEquals("拜访", text(next(info, ProjectUpdateActivity.class), R.id.activity_projectupdate_activities));

		// Delete goes to the server and the list reloads asynchronously, so the row count is
		// polled.
		slide(records, 0, -300, "删除").performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return records.getCount() == 1;
			}
		});
		// The remaining record is the second one added.
		assertEquals("签约", CustomerInfoActivity.projects.get(0).getProject_activities());
		assertEquals(1, post("project_query.php", "customer_id", customerId + "").getJSONArray("projects").length());
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
	}
}
