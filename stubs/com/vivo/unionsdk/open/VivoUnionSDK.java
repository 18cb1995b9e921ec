package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the vivo union SDK (the vivo store's sign-in and billing service), which no
 * registry serves. It does no network or file work: a test or the example sets what vivo would
 * answer in the public fields below, and reads what the adapter handed to vivo.
 */
public final class VivoUnionSDK {
    // What vivo answers. A null open id cancels login; a null real-name state fails the look-up.
    public static String loginUserName;
    public static String loginOpenId;
    public static String loginAuthToken;
    public static Boolean realName;
    public static int realNameAge;
    public static String channel = "";
    // Pay answers unpaid (-1) unless a test's own code sets another result.
    public static int payResultCode = -1;
    public static String payTransNo;
    public static final List<OrderResultInfo> missOrders = new ArrayList<>();

    // What vivo received.
    public static String appId;
    public static MissOrderEventHandler missOrderHandler;
    public static VivoAccountCallback accountCallback;
    public static VivoPayInfo payInfo;
    public static VivoRoleInfo roleInfo;
    public static final List<String> completedOrders = Collections.synchronizedList(new ArrayList<String>());

    private VivoUnionSDK() {
    }

    /** Clears every answer and reading, as before the first call. */
    public static void reset() {
        loginUserName = loginOpenId = loginAuthToken = null;
        realName = null;
        realNameAge = 0;
        channel = "";
        payResultCode = -1;
        payTransNo = null;
        missOrders.clear();
        appId = null;
        missOrderHandler = null;
        accountCallback = null;
        payInfo = null;
        roleInfo = null;
        completedOrders.clear();
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        VivoUnionSDK.appId = appId;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        if (loginOpenId == null) {
            accountCallback.onVivoAccountLoginCancel();
        } else {
            accountCallback.onVivoAccountLogin(loginUserName, loginOpenId, loginAuthToken);
        }
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        if (realName == null) {
            callback.onGetRealNameInfoFailed();
        } else {
            callback.onGetRealNameInfoSucc(realName, realNameAge);
        }
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult(channel);
    }

    public static void queryMissOrderResult(String openId) {
        if (missOrderHandler != null && !missOrders.isEmpty()) {
            missOrderHandler.process(new ArrayList<>(missOrders));
        }
    }

    public static void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        payInfo = info;
        callback.onVivoPayResult(payResultCode, new OrderResultInfo(info.getCpOrderNo(), payTransNo));
    }

    public static void reportRoleInfo(VivoRoleInfo info) {
        roleInfo = info;
    }

    public static void reportOrderComplete(List<String> orderNumbers, boolean fromMissOrder) {
        completedOrders.addAll(orderNumbers);
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }
}
