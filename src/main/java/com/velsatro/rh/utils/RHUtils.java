package com.velsatro.rh.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest.
 */
public class RHUtils {

    private static Bundle metaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    // A numeric meta-data value is stored as an Integer; it is given as its text.
    public static String getMetaData(Context context, String key, String defaultValue) {
        Bundle metaData = metaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getMetaData(Context context, String key, int defaultValue) {
        Bundle metaData = metaData(context);
        return metaData == null ? defaultValue : metaData.getInt(key, defaultValue);
    }

    // The platform's agent, sent as ver in the channel reports.
    public static String getAgent(Context context) {
        return getMetaData(context, "agent", "");
    }
}
