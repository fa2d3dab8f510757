/*
 * Holds the key strings used with PrefsUtils, and each value equals its field name. The fields are
 * not final, so assigning one changes the key used by all later reads and writes.
 */
package com.obvovik.countdowndays.util;

public class PrefKeys {
    public static String FIRST_START = "FIRST_START";
    public static String HOME_ITMETYPR_ISCARD = "HOME_ITMETYPR_ISCARD";
    public static String HOME_ITME_ISTOP = "HOME_ITME_ISTOP";
    public static String HOME_ITME_ISOVER = "HOME_ITME_ISOVER";
    public static String HOME_ITME_GRADIENT = "HOME_ITME_GRADIENT";
    public static String CURRENT_ITME_BRACKGROUND_INDEX = "CURRENT_ITME_BRACKGROUND_INDEX";
    public static String DELEAT_TIPE_DAILOG = "DELEAT_TIPE_DAILOG";
    public static String DAILY_TIPE_RIDE = "DAILY_TIPE_RIDE";
    public static String DAILY_WEIGHT_SHOW = "DAILY_WEIGHT_SHOW";
    public static String DAILY_TMR_SHOW = "DAILY_TMR_SHOW";
    public static String DAILY_CARRYOUT_SHOW = "DAILY_CARRYOUT_SHOW";

}
