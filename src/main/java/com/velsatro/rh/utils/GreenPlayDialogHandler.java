/*
 * Handles anti-addiction events for the helper. For states 1, 2 and 6 it shows a non-cancelable
 * alert on the helper's context whose single button uses ExitGameListener. It then forwards every
 * event, including onFinish, to the helper's outCallback when one is set.
 */
package com.velsatro.rh.utils;

import android.app.AlertDialog;
import android.text.TextUtils;

class GreenPlayDialogHandler implements AntiAddictionListener {
    final GreenPlayHelper helper;

    GreenPlayDialogHandler(GreenPlayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void showAddictionTip(int state) {
        // For any state other than 1, 2 or 6 the message stays empty, so no dialog appears, but
        // the state is still forwarded.
        String message = "";
        // State 1: 未满18周岁，22:00至次日8:00内禁止游戏的弹框
        if (state == 1) {
            message = "根据《关于防止未成人沉迷网络游戏的通知》，鉴于您年龄未满18周岁，在当天22:00至次日8:00内不允许进行游戏。";
        }
        // State 2: 满足年龄18周岁以下限制提供游戏服务时长弹框
        else if (state == 2) {
            message = "根据《关于防止未成人沉迷网络游戏的通知》，未满18周岁的玩家，提供游戏服务的时长为：在法定节假日每日不得超过3小时，其他时间不得超过1.5小时。";
        }
        // State 6: 游客体验时长到达上限的弹框
        else if (state == 6) {
            message = "根据《关于防止未成年人沉迷网络游戏的通知》，游客体验时长不得超过1小时。";
        }
        if (!TextUtils.isEmpty(message)) {
            // Dismisses a dialog that is still showing, so only the newest tip is on screen; the
            // new dialog replaces helper.alertDialog.
            if (helper.alertDialog != null && helper.alertDialog.isShowing()) {
                helper.alertDialog.dismiss();
                DialogLogger.log("timeDialog dismiss");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(helper.context);
            helper.alertDialog = builder.setTitle("游戏防沉迷提示").setMessage(message)
                    .setPositiveButton("退出游戏", new ExitGameListener(this)).create();
            //设置对话框不可取消
            helper.alertDialog.setCancelable(false);
            helper.alertDialog.show();
        }
        if(helper.outCallback != null){
            helper.outCallback.showAddictionTip(state);
        }
    }

    @Override
    public void onFinish() {
        if(helper.outCallback != null){
            helper.outCallback.onFinish();
        }
    }
}
