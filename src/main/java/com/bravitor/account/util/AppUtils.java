/*
 * Once-per-day gate kept in preferences under a caller-chosen key.
 */
package com.bravitor.account.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    /**
     * 每个key每天最多返回一次true：把今天的日期记在该key下
     */
    public static boolean notWorkingInOneDay(String key) {
        // The date is yyyy-MM-dd in the device time zone. The first call on a day stores it and
        // returns true, later calls that day return false, and the first call the next day returns
        // true again.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(PreferenceUtils.getPrefString(key, ""))) {
            return false;
        }
        PreferenceUtils.setPrefString(key, today);
        return true;
    }
}
