/*
 * Base for all app tests. Before each test it starts the local server once per JVM and publishes
 * its address as sfa.server. It also offers helpers that post forms to the server directly, type
 * into and click views, and pump the main looper until a condition holds. A typical flow:
 * openSearch creates a user and opens customer search, addCustomer or addProject seed data by
 * post, then search or openDetails drive the UI while waitForReply waits out the progress dialog.
 */
package com.soltalix.sfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltalix.sfa.activity.CustomerInfoActivity;
import com.soltalix.sfa.activity.MainActivity;
import com.soltalix.sfa.activity.SearchTheCustomerActivity;
import com.soltalix.sfa.utils.ProgressDialogUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import agiotage.AgiotageServer;

/** 测试基类：本机的替身后台只启动一次，应用通过系统属性 sfa.server 指向它 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Counter that, together with nanoTime, keeps generated mail addresses distinct.
	 */
	private static int accounts;
	/**
	 * Account created by openSearch. addCustomer files customers under it, so openSearch must run
	 * first.
	 */
	protected int userId;

	@Before
	public void startServer() throws Exception {
		// Locking on one shared class object makes the check and the start happen together, so
		// parallel tests start one server between them.
		synchronized (System.class) {
			if (System.getProperty("sfa.server") == null) {
				// Port 0 is passed in, and the real port is read back from the returned address.
				int port = AgiotageServer.start(0).getAddress().getPort();
				System.setProperty("sfa.server", "http://127.0.0.1:" + port + "/");
			}
		}
	}

	/** 直接向后台发表单，用于准备数据和核对后台 */
	protected static JSONObject post(String php, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		// fields alternate name and value, and only values are URL-encoded: ("name", "a b")
		// becomes name=a+b. An odd count throws on fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		// Every endpoint lives under agiotage/ at the address set in startServer, so that must
		// have run.
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("sfa.server") + "agiotage/" + php).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Reads the reply byte by byte until end of stream, then parses it as one JSON object.
		for (int b; (b = in.read()) != -1;) {
			bytes.write(b);
		}
		return new JSONObject(bytes.toString("UTF-8"));
	}

	/** 一个新账号(密码 123456，后台存的是它的 MD5)，返回 user_id */
	protected static int newUser(String account) throws Exception {
		return post("register.php", "name", account, "password", "e14fcd72fc01736928c70c08a0328de5",
				"xingming", "测试员", "company", "测试公司").getJSONObject("user").getInt("user_id");
	}

	protected static String uniqueMail() {
		return "rep" + (++accounts) + "x" + System.nanoTime() + "@test.cn";
	}

	/** 让主线程处理消息，直到条件成立(Volley 的回复送到主线程) */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds of 50 ms, about 10 seconds. Each round first runs pending main-thread
		// messages so replies can be delivered.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("等待超时");
	}

	protected static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** from 启动的下一个界面，由 Robolectric 创建并显示 */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the started intent and checks that it targets the expected class. It then
		// builds that activity from the intent so the extras arrive.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T waitForNext(final Activity from, Class<T> type) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek, not get, so next can still consume the intent.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return next(from, type);
	}

	protected static void waitForFinish(final Activity activity) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** 登录后的主界面 -> 人脉管理 */
	protected SearchTheCustomerActivity openSearch() throws Exception {
		userId = newUser(uniqueMail());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("user_id", userId))
				.setup().get();
		((GridView) main.findViewById(R.id.activity_main_gridview)).performItemClick(null, 0, 0);
		return next(main, SearchTheCustomerActivity.class);
	}

	/**
	 * Files a customer under userId straight on the server, with grade A and an address made from
	 * the company name plus 路1号.
	 */
	protected void addCustomer(String name, String tel, String company) throws Exception {
		post("customer_add.php", "user_id", userId + "", "customer_name", name, "customer_tel", tel,
				"customer_company", company, "customer_company_address", company + "路1号", "customer_grade", "A");
	}

	/**
	 * Types the query, taps search and waits for the reply. It returns the result list so callers
	 * can read rows.
	 */
	protected ListView search(SearchTheCustomerActivity search, String text) throws Exception {
		type(search, R.id.activity_search_clearet, text);
		click(search, R.id.activity_search_tv);
		waitForReply();
		return (ListView) search.findViewById(R.id.activity_search_sdlv);
	}

	protected static void waitForReply() throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The app shows a progress dialog while a request runs, so its closing marks the
				// reply handled.
				return !ProgressDialogUtils.isShowing();
			}
		});
		// One more idle runs work posted after the dialog closed, such as list updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String rowText(ListView list, int position, int id) {
		// Child views are indexed from the first visible row, so the position is shifted. Rows
		// scrolled off screen are rebuilt from the adapter.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			// 在屏幕之外的行
			row = list.getAdapter().getView(position, null, list);
		}
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected CustomerInfoActivity openDetails(SearchTheCustomerActivity search, ListView list, int position)
			throws Exception {
		// The click goes to the list's item listener, which starts the details screen. The details
		// then load from the server, hence the wait.
		list.performItemClick(list.getChildAt(position), position, position);
		CustomerInfoActivity info = next(search, CustomerInfoActivity.class);
		waitForReply();
		return info;
	}

	protected void addProject(int customerId, String activities) throws Exception {
		// Customer name and remarks are sent empty. The dates and activity are what the details
		// test reads back.
		post("project_add.php", "customer_id", customerId + "", "customer_name", "", "project_date", "2020-6-01",
				"project_activities", activities, "project_product", "产品1", "project_jindu", "进展中",
				"project_money", "100", "project_order_date", "2020-5-01", "project_remarks", "");
	}
}
