/*
 * Initialises the union payment SDK when the process starts and recovers orders that the SDK
 * reports as missed. onCreate reads the appId from manifest meta-data and the callback URL from
 * the "vivo" preferences into the static CALLBACK, then registers a handler that calls queryOrder
 * for each missed order. queryOrder posts a signed query to the payment server; its JSON reply is
 * re-signed by prepareParams and posted to the callback URL by sendCallback. Only when that URL
 * replies exactly "success" is the order reported complete to the SDK and its stored amount
 * removed from the preferences. Both HTTP calls are asynchronous and share the client built in the
 * constructor.
 */
package com.ralveto.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.velsatro.rh.channel.newrh.VivoSignUtils;
import com.velsatro.rh.utils.GreenPlayHelper;
import com.velsatro.rh.utils.RHUtils;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class CfApplication extends Application {


    /**
     * URL that recovered order results are posted to. onCreate loads it from the "callback" key of
     * the "vivo" preferences, and it stays empty when that key is absent. The missed-order handler
     * reads it each time it runs, not once at registration.
     */
    public static String CALLBACK = "";

    /**
     * Single client shared by queryOrder and sendCallback, with 20 second connect and read
     * timeouts.
     */
    OkHttpClient client = null;
    public CfApplication() {
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = this.getPackageManager()
                    .getApplicationInfo(
                            this.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appId = "";

        // appId 可能以字符串或整数形式写在 meta-data 中
        try {
            // Bundle.getString returns null rather than throwing when the stored value is not a
            // String, so an integer meta-data value usually reaches the finally block, not the
            // catch.
            appId = applicationInfo.metaData.getString("appId");
        } catch (Exception ex) {
            if (TextUtils.isEmpty(appId)) {
                appId = String.valueOf(applicationInfo.metaData.getInt("appId"));
            }
        } finally {
            // Runs whether or not the catch ran. If appId is still null or empty, the integer form
            // is used. For example, a numeric manifest value 12345 is stored as an Integer and
            // becomes "12345". A missing key gives getInt's default, so appId becomes "0".
            if (TextUtils.isEmpty(appId)) {
                appId = String.valueOf(applicationInfo.metaData.getInt("appId"));

            }
        }

        // Same preferences file that queryOrder reads order amounts from and sendCallback removes
        // them from.
        SharedPreferences sharedPreferences = getSharedPreferences("vivo",Context.MODE_PRIVATE);
        CALLBACK = sharedPreferences.getString("callback","");

        VivoUnionSDK.initSdk(this, appId, false);
        // The SDK hands over a raw List. Null entries and entries that are not OrderResultInfo are
        // skipped. Each remaining order starts its own independent query and callback chain.
        VivoUnionSDK.registerMissOrderEventHandler(this, new MissOrderEventHandler() {
            @Override
            public void process(List orderList) {
                for (int i = 0; i < orderList.size(); i++) {
                    Object obj = orderList.get(i);
                    Log.v("blend","process 1");
                    if (obj == null || !(obj instanceof OrderResultInfo)) {
                        continue;
                    }

                    Log.v("blend","process 2");

                    OrderResultInfo orderInfo = (OrderResultInfo) obj;

                    Log.v("blend","CALLBACK is "+CfApplication.CALLBACK);
                    queryOrder(CfApplication.this, CfApplication.CALLBACK, orderInfo);


                }
            }
        });

        GreenPlayHelper.getInstance().registerGreenPlay(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    /**
     * Copies thirteen fields of the query reply into a map; optString turns absent fields into "".
     * It then signs the map with cpKey from meta-data. The signature is computed before
     * "signature" is added, so it covers every field but itself. With a null result, the map holds
     * only the signature of an empty map.
     */
    private HashMap<String,String> prepareParams(Context context,JSONObject result){

        HashMap<String, String> signParams = new HashMap<String, String>();
        String cpKey = RHUtils.getMetaData(context,"cpKey","");


        if (result != null){
            signParams.put("respCode", result.optString("respCode"));
            signParams.put("respMsg", result.optString("respMsg"));
            signParams.put("signMethod", result.optString("signMethod"));
            signParams.put("tradeType", result.optString("tradeType"));
            signParams.put("tradeStatus", result.optString("tradeStatus"));
            signParams.put("cpId", result.optString("cpId"));
            signParams.put("appId", result.optString("appId"));
            signParams.put("uid", result.optString("uid"));
            signParams.put("cpOrderNumber", result.optString("cpOrderNumber"));
            signParams.put("orderNumber", result.optString("orderNumber"));
            signParams.put("orderAmount", result.optString("orderAmount"));
            signParams.put("extInfo", result.optString("extInfo"));
            signParams.put("payTime", result.optString("payTime"));
        }
        String signMsg = VivoSignUtils.getVivoSign(signParams, cpKey);
        signParams.put("signature", signMsg);
        return signParams;
    }


    public void queryOrder(final Context context, final String callback, OrderResultInfo orderInfo) {
        if (orderInfo != null) {

            Log.v("blend",orderInfo.toString());
            String queryUrl = "https://pay.vivo.com.cn/vcoin/queryv2";
            String cpKey = RHUtils.getMetaData(context,"cpKey","");
            String cpId = RHUtils.getMetaData(context,"cpId","");

            SharedPreferences sharedPreferences = context.getSharedPreferences("vivo", Context.MODE_PRIVATE);
            // Amount saved under the merchant order number in the "vivo" preferences. It falls
            // back to "100" when no entry exists, and sendCallback deletes the entry after a
            // successful callback.
            String orderAmount = sharedPreferences.getString(orderInfo.getCpOrderNumber(),"100");
            int appId = RHUtils.getMetaData(context,"appId",0);

            HashMap<String, String> signParams = new HashMap<String, String>();
            signParams.put("version", "1.0.0");
            signParams.put("signMethod", "MD5");
            signParams.put("appId", appId+"");
            signParams.put("cpId", cpId);
            signParams.put("cpOrderNumber", orderInfo.getCpOrderNumber());
            signParams.put("orderNumber", orderInfo.getTransNo());
            signParams.put("orderAmount", orderAmount);
            // Signed over the seven fields above, before "signature" itself is added.
            String signMsg = VivoSignUtils.getVivoSign(signParams, cpKey);
            signParams.put("signature", signMsg);

            // HashMap iteration order is unspecified, so the form fields are sent in no fixed
            // order.
            FormBody.Builder builder = new FormBody.Builder();
            Set<String> set = signParams.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                String value = signParams.get(key);
                Log.v("blend","key="+key+" value="+value);
                builder.add(key,value);

            }

            RequestBody body = builder.build();
            Request request = new Request.Builder()
                    .url(queryUrl)
                    .post(body)
                    .build();
            // enqueue returns at once, so the "queryOrder" log below prints before any reply
            // arrives.
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is only logged: the order is not reported complete and its
                    // stored amount stays.
                    Log.v("blend","err is "+e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        // The reply must be a JSON object. A parse error, or any error while
                        // signing or building the callback, is caught and printed, and nothing is
                        // retried.
                        String result = response.body().string();
                        Log.v("blend","queryresult is "+result);
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                HashMap<String, String> signParams = prepareParams(context,jsonObject);
                                // Uses the callback URL that was passed into queryOrder, not a
                                // fresh read of CALLBACK.
                                sendCallback(context,callback,signParams);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });


            Log.v("blend","queryOrder");
        }
    }

    /**
     * Posts the re-signed reply fields as a form to url.
     */
    private void sendCallback(Context context, String url, final HashMap<String, String> signParams) {

        if (signParams != null) {
            FormBody.Builder builder = new FormBody.Builder();
            Set<String> set = signParams.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                String value = signParams.get(key);
                builder.add(key,value);

            }
            RequestBody body = builder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.v("blend","err is "+e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        String result = response.body().string();
                        Log.v("blend","result is "+result);
                        // Case-sensitive exact match with no trimming; any other body leaves the
                        // order unreported.
                        if ("success".equals(result)) {

                            List<String> list = new ArrayList<String>();
                            // Reports the orderNumber taken from the server's reply, not the one
                            // held by the SDK's OrderResultInfo.
                            list.add(signParams.get("orderNumber"));
                            VivoUnionSDK.reportOrderComplete(list, true);

                            // The outer Application's preferences. Removing the cpOrderNumber key
                            // drops the amount that queryOrder read; apply writes it to disk
                            // asynchronously.
                            SharedPreferences.Editor editor = getSharedPreferences("vivo",Context.MODE_PRIVATE).edit();
                            editor.remove(signParams.get("cpOrderNumber"));
                            editor.apply();

                            Log.v("blend","reportOrderComplete: "+signParams.get("orderNumber"));
                        }
                    }
                }
            });

            Log.v("blend","sendCallback");
        }

    }
}
