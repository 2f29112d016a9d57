/*
 * 替身(stand-in)：友盟自动更新服务在这里拿不到，也不重建。
 * 只有 LoginActivity 调用的两个方法；检查更新时总是没有新版本，不弹出任何对话框。
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;

	/** 是否只在Wi-Fi下提醒更新 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	/** 检查更新：替身没有更新服务器，所以什么也找不到 */
	public static void update(Context context) {
	}
}
