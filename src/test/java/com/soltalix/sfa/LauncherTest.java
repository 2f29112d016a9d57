package com.soltalix.sfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.soltalix.sfa.activity.LoginActivity;
import com.soltalix.sfa.view.ClearEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends AppTestBase {

	@Test
	public void launcherOpensLoginScreen() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertTrue(login.findViewById(R.id.activity_login_id) instanceof ClearEditText);
		assertTrue(login.findViewById(R.id.activity_login_password) instanceof ClearEditText);
		assertEquals("注册", text(login, R.id.activity_login_zc));
	}
}
