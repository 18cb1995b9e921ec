package com.velsatro.rh.bean;

/**
 * Receives a bill's status from the platform's order server.
 */
public interface OrderStatusCallback {
    void onGot(String billNo, int status);
}
