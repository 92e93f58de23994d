/*
 * Converts dp to px by screen density, rounding by adding 0.5. For example, 10 dp at density 1.5
 * gives 15.
 */
package com.galnelor.aino.util;

import android.content.Context;

public class PixelUtil {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
