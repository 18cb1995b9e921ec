package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK: receives vivo's pay result (0 paid, -1 cancelled, -100 unknown). */
public interface VivoPayCallback {
    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
