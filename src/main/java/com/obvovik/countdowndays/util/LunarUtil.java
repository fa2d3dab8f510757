package com.obvovik.countdowndays.util;

import com.nlf.calendar.Lunar;

/**
 * Turns lunar dates into solar ones through the lunar calendar library.
 */
public class LunarUtil {

    private static final LunarUtil INSTANCE = new LunarUtil();

    public static LunarUtil getInstance() {
        return INSTANCE;
    }

    /** The solar date, "yyyy-MM-dd", of the given day of the given lunar year and month. */
    public String toSolarDate(int lunarYear, int lunarMonth, int lunarDay) {
        return Lunar.fromYmd(lunarYear, lunarMonth, lunarDay).getSolar().toYmd();
    }
}
