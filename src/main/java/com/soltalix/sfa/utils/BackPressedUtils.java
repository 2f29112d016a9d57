/*
 * Exits the process when back is pressed twice within one second; the first press only shows a
 * hint.
 */
package com.soltalix.sfa.utils;

import android.content.Context;

public class BackPressedUtils {

	static long firstTime = 0;

	// 双击退出程序
	public static void onBackPressed(Context context) {
		long secondTime = System.currentTimeMillis();
		if (secondTime - firstTime > 1000) {
			ToastUtils.showShort(context, "再按一次退出程序");
			firstTime = secondTime;
		} else {
			System.exit(0);
		}
	}
}
