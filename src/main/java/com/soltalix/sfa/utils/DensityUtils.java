/*
 * Converts density-independent pixels to whole screen pixels for the current display.
 */
package com.soltalix.sfa.utils;

import android.content.Context;

public class DensityUtils {

	// dp转px
	public static int dp2px(Context context, float dpVal) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives
		// 4.5, plus 0.5 is 5.0, so 5.
		return (int) (dpVal * scale + 0.5f);
	}
}
