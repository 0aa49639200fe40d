/*
 * Reads the channel name from the manifest meta-data, giving "" when there is none.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MutilChannelPackageUtils {
    /**
     * 清单 meta-data "channel" 的渠道名，没有时为""
     */
    public static String getChannelFromMeta(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle or a missing key both give null here, which becomes ""
            // below, so callers never get null.
            String channel = meta == null ? null : meta.getString("channel");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
