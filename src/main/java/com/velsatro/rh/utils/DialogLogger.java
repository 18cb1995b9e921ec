package com.velsatro.rh.utils;

import android.util.Log;

/**
 * Logs what the anti-addiction dialogs do.
 */
class DialogLogger {
    static void log(String msg) {
        Log.v("blend", msg);
    }
}
