/*
 * Shows a message as a short Toast, building a new Toast on each call.
 */
package com.soltalix.sfa.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	// 短时间显示Toast
	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
