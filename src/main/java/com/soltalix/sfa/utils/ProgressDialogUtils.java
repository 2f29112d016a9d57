/*
 * Keeps one shared spinner dialog in a static field. show builds and displays a new dialog, and
 * isShowing, cancel and dismiss act on the latest one only while it is showing. Cancelling it, by
 * the user or by cancel, shows the hint and cancels the Volley requests under tag; dismiss skips
 * both.
 */
package com.soltalix.sfa.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.RequestQueue;

public class ProgressDialogUtils {
	private static ProgressDialog dialog;

	public static void show(boolean cancelable, boolean canceledOnTouchOutside,
			final Context context, String title, String message, int iconid,
			final String hintString, final RequestQueue requestQueue,
			final Object tag) {
		// A second call to show replaces this reference without closing the earlier dialog.
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setTitle(title);
		dialog.setIcon(iconid);
		dialog.setMessage(message);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Only the empty string turns the toast off; a null hint is still passed on.
				if (!"".equals(hintString)) {
					ToastUtils.showShort(context, hintString);
				}
				if (requestQueue != null && tag != null)
					requestQueue.cancelAll(tag);
			}
		});
		dialog.show();
	}

	public static boolean isShowing() {
		if (dialog != null && dialog.isShowing()) {
			return true;
		}
		return false;
	}

	public static void cancel() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	public static void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
