/*
 * Reuses one Toast per instance: the first show builds it from the stored context, and later calls
 * change its text and duration and show it again.
 */
package com.soltalix.sfa.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 同一界面共用一个Toast，新的提示直接替换旧的提示
 */
public class ToastUtilsEnum {
	private Context context;
	private Toast toast;

	public ToastUtilsEnum(Context context) {
		this.context = context;
	}

	public void show(String text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}
}
