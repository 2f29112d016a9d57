package com.soltalix.sfa.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.RequestQueue;

public class ProgressDialogUtils {
	private static ProgressDialog dialog;

	public static void show(boolean isClose, boolean cancelable,
			final Context context, String title, String concentr, int iconid,
			final String hintString, final RequestQueue requestQueue,
			final Object object) {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(isClose);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setTitle(title);
		dialog.setIcon(iconid);
		dialog.setMessage(concentr);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!"".equals(hintString)) {
					ToastUtils.showShort(context, hintString);
				}
				if (requestQueue != null && object != null)
					requestQueue.cancelAll(object);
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
