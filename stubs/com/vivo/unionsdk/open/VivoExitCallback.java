package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK: receives the answer to vivo's exit prompt. */
public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
