package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK: receives the account's real-name state. */
public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean isRealName, int age);

    void onGetRealNameInfoFailed();
}
