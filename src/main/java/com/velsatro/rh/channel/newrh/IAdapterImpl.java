/*
 * Connects the game's adapter interface to the vivo union SDK: init reads the app id from manifest
 * meta-data and the channel string, and login registers the account callback and starts the SDK
 * login. A successful login passes the openid and token to the caller, then runs an age check and
 * a missed-order query. loginResult takes the server Uid and, for new users, sends an activation
 * stat. pay builds a VivoPayInfo, records the order in the "vivo" preferences and, after a paid
 * result, sends a payment stat and later reports the order complete. The shared fields activity,
 * openId, vivoChanel and rhUid are filled by init, login and loginResult, so those calls come
 * before pay and the stats requests.
 */
package com.velsatro.rh.channel.newrh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.velsatro.rh.adapter.IAdapter;
import com.velsatro.rh.bean.OrderStatusCallback;
import com.velsatro.rh.entity.GameRoleInfo;
import com.velsatro.rh.entity.RHUserInfo;
import com.velsatro.rh.utils.ExtendHelpers;
import com.velsatro.rh.utils.RHUtils;
import com.ralveto.common.ApiListenerInfo;
import com.ralveto.common.ExitListener;
import com.ralveto.common.InitListener;
import com.ralveto.common.UserApiListenerInfo;
import com.ralveto.pay.CfPaymentInfo;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Also implements Handler.Callback so the adapter can build its own Handler; handleMessage
 * consumes nothing, and the handler is used only to run posted Runnables.
 */
public class IAdapterImpl implements IAdapter, Handler.Callback {
    private Activity activity;
    /**
     * Taken from the "appid" entry of the init map and sent unencoded as game_id in the stats
     * request.
     */
    String appId49;
    /**
     * The "pay_callback_url" init entry, also written to the "vivo" preferences under the key
     * "callback".
     */
    String callback;

    GameRoleInfo info = null;
    /**
     * Holds the payment info of the most recent pay call; the pay callback itself uses the final
     * parameter, not this field.
     */
    CfPaymentInfo payInfo = null;
    /**
     * Receives onLogout("") both when the SDK reports an account logout and when switchUser is
     * called.
     */
    UserApiListenerInfo rhLogoutLisenter = null;
    /**
     * One client is shared by every stats request, so its connection pool and dispatcher are
     * reused.
     */
    OkHttpClient client = null;

    /**
     * Set from the login callback; used as the extUid of each payment and as open_id in stats
     * requests.
     */
    private String openId = null;
    String vivoAppid = null;
    /**
     * Starts empty, so sendUrl sends nothing until the channel callback from init has delivered a
     * non-empty value.
     */
    String vivoChanel = "";

    /**
     * Filled from Data.Uid in loginResult; keeps its previous value when that field is missing.
     */
    String rhUid = "";
    String openid = "";
    private Handler handler;

    public IAdapterImpl() {
        client = new OkHttpClient();

        // Binds to the Looper of the thread that constructs the adapter, so posted dialogs and
        // order queries run on that thread.
        handler = new Handler(this);
    }

    @Override
    public void login(final Activity activity, final ApiListenerInfo listener) {
        Log.i("blend", "login");
        // Kept so that loginResult, which has no activity parameter, can pass a context to
        // sendUrl.
        this.activity = activity;
        // The account callback is registered before the login call below, so the login result
        // reaches this callback.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openid, String authToken) {
                // The same openid goes into both openId and openid; pay and sendUrl read openId.
                IAdapterImpl.this.openId = openid;
                RHUserInfo info = new RHUserInfo();
                info.setMessage("登录成功");
                info.setResult(true);
                info.setToken(authToken);
                IAdapterImpl.this.openid = openid;
                info.setUid(openid);
                listener.onSuccess(info);
                Log.e("kk", "登录成功11111");
                // The age check runs after the caller has already received the login success, so a
                // minor first logs in and is then blocked by the dialog.
                VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
                    @Override
                    public void onGetRealNameInfoSucc(boolean isRealname, int age) {
                        Log.e("kk", "onGetRealNameInfoSucc isRealName " + isRealname + " age is " + age);
                        if (isRealname) {// 使用了实名认证
                            // Only verified accounts are checked; 17 and younger gets the blocking
                            // dialog, and a failed query lets play continue.
                            if (age <= 17) {
                                showAlertTips(activity);
                            }
                        }
                    }

                    @Override
                    public void onGetRealNameInfoFailed() {
                        // 其它情况不做处理
                        Log.e("kk", "onGetRealNameInfoFailed");
                    }
                });

                // Asks the SDK about orders from earlier sessions that are paid but not yet
                // reported complete, for this openid.
                VivoUnionSDK.queryMissOrderResult(openid);
            }

            @Override
            public void onVivoAccountLoginCancel() {

            }

            @Override
            public void onVivoAccountLogout(int code) {
                if (rhLogoutLisenter != null) {
                    rhLogoutLisenter.onLogout("");
                }
            }
        });

        // 这里调用一次登录以便登陆获取用户身份标识
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK login is started on the UI thread; its result arrives through the
                // callback registered above.
                VivoUnionSDK.login(activity);
            }
        });
    }

    @Override
    public void setLogoutLisenter(UserApiListenerInfo lisenter) {
        Log.i("blend", "setLogoutLisenter");
        rhLogoutLisenter = lisenter;
    }

    private void showAlertTips(final Activity activity) {

        // Posted through the adapter's handler because the real-name callback may not arrive on
        // the thread that can show a dialog.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(
                        "根据系统检测您是未成年人，根据相关政策现行规定，您暂时不能进入游戏，敬请见谅。").
                        setPositiveButton("确定并退出", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog cannot be cancelled, so its single button is the only
                                // way out; finishing the activity and exiting the process ends the
                                // game.
                                activity.finish();
                                System.exit(0);
                            }
                        }).setCancelable(false);
                builder.show();
            }
        });

    }


    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        Log.i("blend", "setGameRoleInfo");
        // Stored before any defaulting, so getGameRoleInfo returns the caller's object with its
        // empty fields still empty.
        info = gameRoleInfo;
        String mRoleId;
        // Each empty field is replaced with a default before it is reported: ids, level and zone
        // name become "1", and the role name gets a fixed string. For example, a role id "" with
        // level "30" is reported as id "1" and level "30".
        if (gameRoleInfo.getRoleId().equals("")) {
            mRoleId = "1";
        } else {
            mRoleId = gameRoleInfo.getRoleId();
        }

        String mRoleLevel;
        if (gameRoleInfo.getRoleLevel().equals("")) {
            mRoleLevel = "1";
        } else {
            mRoleLevel = gameRoleInfo.getRoleLevel();
        }

        String mZoneId;
        if (gameRoleInfo.getZoneId().equals("")) {
            mZoneId = "1";
        } else {
            mZoneId = gameRoleInfo.getZoneId();
        }

        String mRoleName;
        if (gameRoleInfo.getRoleName().equals("")) {
            mRoleName = "战士";
        } else {
            mRoleName = gameRoleInfo.getRoleName();
        }

        String mZoneName;
        if (gameRoleInfo.getZoneName().equals("")) {
            mZoneName = "1";
        } else {
            mZoneName = gameRoleInfo.getZoneName();
        }
        try {
            Log.i("kk", "setData 2 +" + mRoleId + "\\" + mRoleLevel + "\\" + mZoneId + "\\" + mRoleName + "\\" + activity + "\\" + mZoneName);
            // This Handler uses the calling thread's Looper, so the report is sent one second
            // later on that thread; the captured locals are effectively final because each is
            // assigned once in each branch.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    VivoUnionSDK.reportRoleInfo(
                            new VivoRoleInfo(mRoleId, mRoleLevel, mRoleName, mZoneId, mZoneName));
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public GameRoleInfo getGameRoleInfo() {
        return info;
    }

    @Override
    public boolean loginResult(int code, String message, JSONObject result) {
        if (result != null) {
            Log.i("kk", "arg2 is " + result.toString());
            // Stays 0 when Data or is_new_user is missing, so only an explicit 1 triggers the
            // activation stat.
            int isNew = 0;
            try {
                isNew = result.getJSONObject("Data").getInt("is_new_user");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                rhUid = result.getJSONObject("Data").getString("Uid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("kk", "rhUid is " + rhUid);
            if (isNew == 1) {
                // Type 0 is the activation event; it has no amount or order, and it uses the
                // activity saved by login.
                sendUrl(activity, 0, null, null);
            }
        }
        // Returns false for every result, whether or not the activation stat was sent.
        return false;
    }

    @Override
    public void init(Activity activity, String s, JSONObject json, HashMap<String, Object> maps, final InitListener listener) {
        Log.i("blend", "jw init");

        appId49 = (String) maps.get("appid");
        callback = (String) maps.get("pay_callback_url");

        // apply writes asynchronously, so the callback URL is in memory at once and on disk later.
        SharedPreferences.Editor editor = activity.getSharedPreferences("vivo", Activity.MODE_PRIVATE).edit();
        editor.putString("callback", callback);
        editor.apply();

        ApplicationInfo appInfo = null;
        try {
            appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // A numeric meta-data value is stored as an integer, so getString returns null for it;
            // the finally block then reads the int form. For example, meta-data appId 123456
            // yields the string "123456".
            vivoAppid = appInfo.metaData.getString("appId");
        } catch (Exception e) {

        } finally {
            if (TextUtils.isEmpty(vivoAppid)) {
                vivoAppid = String.valueOf(appInfo.metaData.getInt("appId"));
            }
        }

        // The channel is read asynchronously; until onReadResult runs, vivoChanel stays "" and
        // getPayMap reports "0".
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String s) {
                vivoChanel = s;
            }
        });

        // Success is reported at once, without waiting for the channel callback above.
        listener.Success("success");
    }

    @Override
    public boolean exit(final Activity activity, final ExitListener exitListener) {
        Log.i("blend", "exit");
        // Returns true right away; the process ends only if the user confirms the SDK's exit
        // prompt, and cancelling leaves the game running.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {

            @Override
            public void onExitConfirm() {
                Log.i("kk", "88");
                activity.finish();
                System.exit(0);
            }

            // 用户取消了退出提示
            @Override
            public void onExitCancel() {
                Log.i("kk", "881");
            }

        });

        return true;
    }

    @Override
    public void onApplicationInit(Context context) {
        Log.i("blend", "onApplicationInit");
    }

    @Override
    public void applicationDestroy(Context context) {
        Log.i("blend", "applicationDestroy");
    }

    @Override
    public boolean startWelcomanie(final Activity activity) {
        Log.i("blend", "startWelcomanie");
        // Looks up the drawable "sjcomeon" by name; 0 means the package has none, so no splash is
        // shown.
        int resorceId = activity.getResources().getIdentifier(
                "sjcomeon", "drawable", activity.getPackageName());
        if (resorceId != 0) {

            final ImageView imageView = new ImageView(activity.getApplicationContext());
            final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            imageView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(resorceId);
            // The splash is added on top of the whole decor view, so it covers any content the
            // activity has set.
            rootView.addView(imageView);


            AlphaAnimation animation;
            // An alpha animation from 1 to 1 leaves the image fully visible; it works only as a
            // two-second timer whose end removes the splash.
            animation = new AlphaAnimation(1, 1);
            animation.setDuration(2000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.clearAnimation();
                    rootView.removeView(imageView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            imageView.startAnimation(animation);
        }
        // Returns true whether or not a splash was found.
        return true;
    }

    @Override
    public void pay(final Activity activity, JSONObject jsonObject, final CfPaymentInfo payInfo,
                    GameRoleInfo roleInfo, final ApiListenerInfo listener) {
        Log.i("blend", "pay appid=" + payInfo.getAppId());
        this.payInfo = payInfo;


        // Signature and notify URL come from ext; optString gives "" for a missing key, while a
        // missing ext or param leaves the value null.
        JSONObject object = jsonObject.optJSONObject("ext");
        String signature = null;
        String notifyUrl = null;
        if (object != null) {
            JSONObject param = object.optJSONObject("param");
            signature = object.optString("signature");
            if (param != null) {
                notifyUrl = param.optString("notifyUrl");
            }
        }
        Log.v("blend", "---notifyUrl=" + notifyUrl);

        // The amount in yuan is scaled to fen, then rounded, so "6.5" becomes "650" and "0.29"
        // becomes "29"; a non-numeric amount throws here.
        VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                .setAppId(vivoAppid)
                .setCpOrderNo(payInfo.getBillNo())
                .setExtInfo(payInfo.getBillNo())
                .setNotifyUrl(notifyUrl)
                .setOrderAmount(Math.round(Double.valueOf(payInfo.getAmount()) * 100) + "")// 单位：分
                .setProductDesc("购买物品")
                .setProductName("购买物品")
                .setExpireTime("")
                .setBalance("").setVipLevel("").setRoleLevel("").setParty("").setRoleId("").setRoleName("").setServerName("")
                .setVivoSignature(signature)
                .setExtUid(openId).build();
        Log.v("blend", "---" + payInfo.getBillNo());

        // Keeps bill number to amount in the "vivo" preferences until the order is reported
        // complete, here or by the missed-order recovery in CfApplication.
        SharedPreferences.Editor editor = activity.getSharedPreferences("vivo", Activity.MODE_PRIVATE).edit();
        // The stored value is the amount in fen taken from the built pay info, for example "650"
        // for bill amount "6.5".
        editor.putString(payInfo.getBillNo(), vivoPayInfo.getOrderAmount());
        editor.apply();
        // The pay result arrives in the callback; the caller is told "close" for every result
        // code, and only the later order query decides whether the order is reported complete.
        VivoUnionSDK.payV2(activity, vivoPayInfo, new VivoPayCallback() {

            @Override
            //0成功  -1取消
            public void onVivoPayResult(int resultCode, OrderResultInfo orderResult) {
                Log.d("kk", "支付code：" + orderResult);

                // Only 0 and -100 lead to completion reporting; every code closes with "close".
                if (resultCode == 0) {
                    // Type 1 is the payment stat; it carries the original yuan amount string, not
                    // the fen value sent to the SDK.
                    sendUrl(activity, 1, payInfo.getAmount(), payInfo.getBillNo());
                    listener.onSuccess("close");
                    // On success the SDK's transaction number is kept for the report, while the
                    // bill number is used for the status query.
                    queryAndReportOrderComplete(activity, payInfo.getBillNo(), orderResult.getTransNo());
                } else if (resultCode == -1) {
                    listener.onSuccess("close");
                } else if (resultCode == -100) {
                    listener.onSuccess("close");
                    // For -100 the order is followed up only when the SDK returned a transaction
                    // number to report.
                    if (orderResult != null && !TextUtils.isEmpty(orderResult.getTransNo())) {
                        queryAndReportOrderComplete(activity, payInfo.getBillNo(), orderResult.getTransNo());
                    }
                } else {
                    listener.onSuccess("close");
                }
            }
        });
    }

    @Override
    public HashMap<String, Object> getInitMap(HashMap<String, Object> maps) {
        return maps;
    }

    @Override
    public HashMap<String, Object> getLoginMap(HashMap<String, Object> maps) {
        return maps;
    }

    @Override
    public HashMap<String, Object> getPayMap(HashMap<String, Object> maps) {
        // vivoChannelInfo is "0" when the channel is null, blank or the literal text "null",
        // otherwise "1": for example " " gives "0" and "abc" gives "1". vivoChannelValue carries
        // the raw channel string either way.
        if (vivoChanel == null) {
            maps.put("vivoChannelInfo", "0");
        } else if (TextUtils.isEmpty(vivoChanel.trim())) {
            maps.put("vivoChannelInfo", "0");
        } else if ("null".equals(vivoChanel.trim())) {
            maps.put("vivoChannelInfo", "0");
        } else {
            maps.put("vivoChannelInfo", "1");
        }
        maps.put("vivoChannelValue", vivoChanel);
        // The product name and description match the fixed text pay sets on the VivoPayInfo.
        maps.put("signSupport", "1");
        maps.put("productName", "购买物品");
        maps.put("productDesc", "购买物品");
        return maps;
    }

    String orderNumber = null;

    // Waits, queries the order status and reports the vivo order as complete once it is paid
    private void queryAndReportOrderComplete(final Activity activity, final String cpOrderNumber, final String orderNumber) {
        // Waits five seconds before the status query; the delayed run executes on the adapter
        // handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A Throwable from the query is logged and leaves the order unreported.
                    ExtendHelpers.queryOrder(activity, cpOrderNumber, new OrderStatusCallback() {
                        @Override
                        public void onGot(String billNo, int status) {
                            Log.v("blend", billNo + "|status=" + status);
                            // Only status 0 reports the order and removes the bill number from the
                            // "vivo" preferences; any other status leaves the stored entry in
                            // place.
                            if (status == 0) {
                                List<String> list = new ArrayList<>();
                                // The SDK transaction number captured by the outer method is the
                                // value reported, not the bill number.
                                list.add(orderNumber);
                                VivoUnionSDK.reportOrderComplete(list, false);
                                SharedPreferences.Editor editor = activity.getSharedPreferences("vivo", Activity.MODE_PRIVATE).edit();
                                // The key removed is the bill number returned by the query, which
                                // is the key pay wrote.
                                editor.remove(billNo);
                                editor.apply();
                                Log.v("blend", "reportOrderComplete: " + orderNumber);
                            }
                        }
                    });
                } catch (Throwable throwable) {
                    Log.e("blend", "queryOrder failed for " + cpOrderNumber, throwable);
                }
            }
        }, 5000);

    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i("blend", "onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("blend", "onActivityResult");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i("blend", "onApplicationCreate");
    }

    @Override
    public void onStart(Activity activity) {
        Log.i("blend", "onStart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.i("blend", "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        Log.i("blend", "onPause");
    }

    @Override
    public void onStop(Activity activity) {
        Log.i("blend", "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i("blend", "onDestroy");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i("blend", "onRestart");
    }

    public int resourceId(Context context, String name, String type) {
        // Returns 0 when no resource with that name and type exists in the app package.
        return context.getResources().getIdentifier(
                name, type, context.getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void switchUser(Activity activity, String fromUserId) {
        // A user switch is passed on only as a logout with an empty message; nothing is sent to
        // the SDK.
        if (rhLogoutLisenter != null) {
            rhLogoutLisenter.onLogout("");
        }
    }

    @Override
    public boolean onPrivateAgree(boolean agreed) {
        // Returns false for both an accepted and a declined privacy prompt.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false so no message is treated as handled; only Runnables are posted to this
        // handler.
        return false;
    }

    // Reports an activation (type 0) or payment (type 1) event for vivo channel tracking
    private void sendUrl(Context context, final int type, String amount, String order_id) {
        Log.i("kk", "vivoChanel is " + vivoChanel + " open_id is " + openId + " ver is " + RHUtils.getAgent(context) + " type is " + type + " amount is " + amount);
        // With no channel read yet, or an empty one, nothing is sent at all.
        if (!TextUtils.isEmpty(vivoChanel)) {
            StringBuilder sb = new StringBuilder("http://stats.example/vivo.php?");
            try {
                sb.append("channel=").append(URLEncoder.encode(vivoChanel, "UTF-8")).append("&");
                // URLEncoder.encode throws a NullPointerException when openId is still null; the
                // outer catch logs it and no request is sent.
                sb.append("open_id=").append(URLEncoder.encode(openId, "UTF-8")).append("&");
                sb.append("ver=").append(URLEncoder.encode(RHUtils.getAgent(context), "UTF-8")).append("&");
                sb.append("type=").append(URLEncoder.encode(String.valueOf(type), "UTF-8"));
                // game_id is appended without URL encoding, unlike the other parameters.
                sb.append("&game_id=").append(appId49);
                if (!TextUtils.isEmpty(rhUid)) {
                    try {
                        sb.append("&uid=").append(URLEncoder.encode(rhUid, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(amount)) {
                    try {
                        sb.append("&amount=").append(URLEncoder.encode(amount, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(order_id)) {
                    // For example, type 1 with amount "6.5" and order "A1" ends the query with
                    // &amount=6.5&order_id=A1; type 0 has neither.
                    sb.append("&order_id=").append(URLEncoder.encode(order_id, "UTF-8"));
                }

                Log.i("kk", "url is " + sb.toString());
                Request request = new Request.Builder()
                        .url(sb.toString())
                        .build();


                Call call = client.newCall(request);
                // The request is sent asynchronously; its result is only logged and never changes
                // adapter state.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("kk", "onFailure is " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.i("kk", "onResponse is " + response.message());
                        Log.i("kk", "Call is " + call.toString());
                        // Closing the response releases its connection back to the shared client's
                        // pool.
                        response.close();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("kk", "sendUrl err is " + e.getMessage());
            }
        }
    }
}
