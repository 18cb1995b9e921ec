package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK: receives the vivo account's login, cancel and logout. */
public interface VivoAccountCallback {
    void onVivoAccountLogin(String userName, String openId, String authToken);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int code);
}
