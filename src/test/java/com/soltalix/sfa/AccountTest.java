/*
 * Robolectric tests of signing in, registering, the terms page, the main menu and changing the
 * password. Each test builds real activities, fills fields and clicks through the AppTestBase
 * helpers, then pumps the main looper until a server reply lands. It then checks toasts, the next
 * started activity, or the server's own data by posting to it directly. Accounts come from
 * uniqueMail, so tests do not share server state.
 */
package com.soltalix.sfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.soltalix.sfa.activity.ForgetThePasswordActivity;
import com.soltalix.sfa.activity.LoginActivity;
import com.soltalix.sfa.activity.MainActivity;
import com.soltalix.sfa.activity.ProjectAddActivity;
import com.soltalix.sfa.activity.RegisterActivity;
import com.soltalix.sfa.activity.SearchTheCustomerActivity;
import com.soltalix.sfa.activity.TermsOfServiceActivity;
import com.soltalix.sfa.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

public class AccountTest extends AppTestBase {

	/**
	 * Opens a fresh login screen and submits the given credentials. It returns at once and leaves
	 * waiting for the reply to the caller.
	 */
	private LoginActivity login(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.activity_login_id, account);
		type(login, R.id.activity_login_password, password);
		click(login, R.id.activity_login_button);
		return login;
	}

	@Test
	public void loginOpensMainScreenWithTheUsersId() throws Exception {
		String account = uniqueMail();
		// The account is created straight on the server, so only the login screen is exercised
		// here.
		int userId = newUser(account);
		LoginActivity login = login(account, "123456");
		// The reply is asynchronous, so the test waits until a screen is started. It then checks
		// that the main screen got this user's ID in its static user_id and that login finished
		// itself.
		waitForNext(login, MainActivity.class);
		assertEquals(userId, MainActivity.user_id);
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginShowsTheServersReasonOrNoNetwork() throws Exception {
		String account = uniqueMail();
		newUser(account);
		LoginActivity login = login(account, "654321");
		// With a wrong password the server's error text is shown and no screen starts.
		waitForToast("账号或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());

		ConnectivityManager manager = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the click is refused before any request, so the toast is read at
		// once without waiting.
		shadowOf(manager).setActiveNetworkInfo(null);
		click(login, R.id.activity_login_button);
		assertEquals("当前无网络或网络不稳定", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reaches registration the way a user does, through the link on the login screen.
	 */
	private RegisterActivity openRegister() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.activity_login_zc);
		return next(login, RegisterActivity.class);
	}

	/**
	 * Fills all five fields and the agreement box, then submits. Company and real name are fixed.
	 */
	private void fillRegister(RegisterActivity register, String account, String password01, String password02,
			boolean agree) {
		type(register, R.id.activity_register_name, account);
		type(register, R.id.activity_register_password01, password01);
		type(register, R.id.activity_register_password02, password02);
		type(register, R.id.activity_register_company, "测试公司");
		type(register, R.id.activity_register_xingming, "李四");
		((CheckBox) register.findViewById(R.id.activity_register_checkbox)).setChecked(agree);
		click(register, R.id.activity_register_button);
	}

	@Test
	public void registerChecksTheFormThenOpensMainScreen() throws Exception {
		RegisterActivity register = openRegister();
		// Each row is account, password, repeat, agree flag (non-empty means checked) and the
		// toast expected. The rows fail on account format, a password shorter than six, a mismatch
		// and no agreement. All of these are caught before any request, so each toast is checked
		// straight away.
		String[][] refusals = { { "12345", "123456", "123456", "y", "账户格式有误,请输入正确的手机号或者邮箱" },
				{ "13812345678", "12345", "12345", "y", "密码长度不能小于6位" },
				{ "a.b@test.cn", "123456", "1234567", "y", "两次密码输入不一致" },
				{ "a.b@test.cn", "123456", "123456", "", "请同意使用条款跟和隐私政策" } };
		for (String[] refusal : refusals) {
			fillRegister(register, refusal[0], refusal[1], refusal[2], !refusal[3].isEmpty());
			assertEquals(refusal[4], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused forms may have started a screen.
		assertNull(shadowOf(register).getNextStartedActivity());

		String account = uniqueMail();
		fillRegister(register, account, "123456", "123456", true);
		waitForNext(register, MainActivity.class);
		assertTrue(register.isFinishing());
		// Registering also finishes the login screen, reached through its static instance.
		assertTrue(LoginActivity.instance.isFinishing());
		// Logs in directly with the hashed password to get the server's user_id and compares it
		// with the one handed to the main screen.
		assertEquals(post("login.php", "name", account, "password", MD5Utils.GetMD5Code("123456"))
				.getJSONObject("user").getInt("user_id"), MainActivity.user_id);

		// A second registration with the same account is refused by the server, and the screen
		// stays open.
		RegisterActivity again = openRegister();
		fillRegister(again, account, "123456", "123456", true);
		waitForToast("该账号已被注册");
		assertFalse(again.isFinishing());
	}

	@Test
	public void termsLinkShowsTheTermsPage() throws Exception {
		RegisterActivity register = openRegister();
		click(register, R.id.activity_register_sytk);
		TermsOfServiceActivity terms = next(register, TermsOfServiceActivity.class);
		WebView webView = (WebView) terms.findViewById(R.id.activity_terms_of_service_webview);
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals("file:///android_asset/terms_of_service.html", url);
		// Takes the file name after the last slash and opens it from assets. This checks that the
		// page exists and mentions the terms.
		InputStream page = terms.getAssets().open(url.substring(url.lastIndexOf('/') + 1));
		// The \A delimiter makes Scanner return the whole stream as one token.
		assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("使用条款"));
	}

	@Test
	public void mainScreenOpensItsScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.activity_main_gridview);
		// Grid positions 0 and 1 start customer search and new project. Position 2 only shows a
		// not-ready toast.
		grid.performItemClick(null, 0, 0);
		next(main, SearchTheCustomerActivity.class);
		grid.performItemClick(null, 1, 1);
		// peek leaves the intent in place for next to consume. The project screen must receive
		// isMain set to true.
		assertTrue(shadowOf(main).peekNextStartedActivity().getBooleanExtra("isMain", false));
		next(main, ProjectAddActivity.class);
		grid.performItemClick(null, 2, 2);
		assertEquals("报表系统正在开发中...", ShadowToast.getTextOfLatestToast());
		// The top-right button leads to the password change screen.
		click(main, R.id.app_top_right_but);
		next(main, ForgetThePasswordActivity.class);
		// A first back press only warns with a toast.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changePasswordChecksThenSavesTheNewOne() throws Exception {
		String account = uniqueMail();
		// user_id travels in the intent, so the change screen acts for the new account without
		// logging in.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new android.content.Intent().putExtra("user_id", newUser(account))).setup().get();
		click(main, R.id.app_top_right_but);
		ForgetThePasswordActivity change = next(main, ForgetThePasswordActivity.class);
		type(change, R.id.activity_wjmm_password_old, "123456");
		type(change, R.id.activity_wjmm_password_new01, "abc");
		type(change, R.id.activity_wjmm_password_new02, "abc");
		click(change, R.id.app_top_right_but);
		// The new password's length is checked locally, before the old password is sent.
		assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());

		type(change, R.id.activity_wjmm_password_old, "000000");
		type(change, R.id.activity_wjmm_password_new01, "abcdef");
		type(change, R.id.activity_wjmm_password_new02, "abcdef");
		click(change, R.id.app_top_right_but);
		// A wrong old password is caught by the server, so the toast has to be waited for.
		waitForToast("原密码错误");

		// Only the old password is retyped. The new ones are still abcdef from the previous
		// attempt.
		type(change, R.id.activity_wjmm_password_old, "123456");
		click(change, R.id.app_top_right_but);
		waitForFinish(change);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Logging in with the new password's hash proves the server stored it.
		assertEquals("succeed", post("login.php", "name", account, "password", MD5Utils.GetMD5Code("abcdef"))
				.getString("result"));
	}
}
