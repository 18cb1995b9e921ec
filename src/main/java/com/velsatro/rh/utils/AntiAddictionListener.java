package com.velsatro.rh.utils;

/**
 * Receives the anti-addiction states: showAddictionTip with the state, onFinish at the end.
 */
public interface AntiAddictionListener {
    void showAddictionTip(int state);

    void onFinish();
}
