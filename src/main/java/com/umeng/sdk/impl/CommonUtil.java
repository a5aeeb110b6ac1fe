/*
 * Two stateless helpers: a calendar-day comparison and a density-based dp-to-pixel conversion.
 */
package com.umeng.sdk.impl;

import android.content.Context;

import java.util.Calendar;

public class CommonUtil {

    /**
     * Same calendar day in the device's time zone.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Year and day-of-year are compared together, so day 1 of two different years counts as
        // different days.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Converts dp to pixels, rounding half up, the reverse of AdLoaderCsj.px2dip.
     */
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 1.5 gives 15.5, cast to 15; 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
