package com.soltalix.sfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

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

	@Test
	public void inputFieldShowsAClearIconThatEmptiesIt() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ClearEditText field = (ClearEditText) login.findViewById(R.id.activity_login_id);
		assertNull(field.getCompoundDrawables()[2]);
		field.setText("13800000000");
		assertNotNull(field.getCompoundDrawables()[2]);

		float x = field.getWidth() - field.getPaddingRight() - 1;
		float y = field.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("", field.getText().toString());
		assertNull(field.getCompoundDrawables()[2]);
	}
}
