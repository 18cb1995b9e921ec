/*
 * Defines the game-facing contract of a channel adapter: the game forwards application and
 * activity lifecycle events, configures the adapter, and drives login, logout, role reporting,
 * payment and exit through it. Results come back through the listeners passed in; only a few calls
 * answer directly with a boolean or a map. The tests call init before login, and login before pay,
 * so the adapter has its configuration and user when paying.
 */
package com.velsatro.rh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velsatro.rh.entity.GameRoleInfo;
import com.ralveto.common.ApiListenerInfo;
import com.ralveto.common.ExitListener;
import com.ralveto.common.InitListener;
import com.ralveto.common.UserApiListenerInfo;
import com.ralveto.pay.CfPaymentInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The calls that the game makes on a channel adapter.
 */
public interface IAdapter {
    void login(Activity activity, ApiListenerInfo listener);

    void setLogoutLisenter(UserApiListenerInfo lisenter);

    void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

    GameRoleInfo getGameRoleInfo();

    /**
     * In the tests this receives the game server's login answer; an answer whose Data.is_new_user
     * is 0 gives false.
     */
    boolean loginResult(int code, String message, JSONObject result);

    /**
     * The tests pass "" for s and an empty json, and put appid and pay_callback_url into maps.
     */
    void init(Activity activity, String s, JSONObject json, HashMap<String, Object> maps, InitListener listener);

    boolean exit(Activity activity, ExitListener exitListener);

    void onApplicationInit(Context context);

    void applicationDestroy(Context context);

    boolean startWelcomanie(Activity activity);

    /**
     * payInfo's amount is in yuan; in the tests jsonObject carries an ext object with signature
     * and param.notifyUrl from the game server.
     */
    void pay(Activity activity, JSONObject jsonObject, CfPaymentInfo payInfo, GameRoleInfo roleInfo,
             ApiListenerInfo listener);

    /**
     * In the tests getInitMap and getLoginMap hand back the very map they were given.
     */
    HashMap<String, Object> getInitMap(HashMap<String, Object> maps);

    HashMap<String, Object> getLoginMap(HashMap<String, Object> maps);

    HashMap<String, Object> getPayMap(HashMap<String, Object> maps);

    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void switchUser(Activity activity, String fromUserId);

    boolean onPrivateAgree(boolean agreed);

    void onConfigurationChanged(Configuration configuration);

    void onWindowFocusChanged(boolean hasFocus);
}
