/*
 * Looks up a bill's status by sending an asynchronous GET, with the bill number as the billNo
 * query parameter, to a URL read from the manifest. Only a 2xx answer whose JSON has an integer
 * status reaches the OrderStatusCallback; a transport failure, another HTTP code or a body without
 * that field ends with a log line and no callback.
 */
package com.velsatro.rh.utils;

import android.app.Activity;
import android.util.Log;

import com.velsatro.rh.bean.OrderStatusCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the platform's order server, at the orderQueryUrl meta-data, for a bill's status.
 */
public class ExtendHelpers {
    /**
     * One client shared by every query, so its connection pool and dispatcher threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    // Runs on OkHttp's threads; a failed or unreadable answer is only logged.
    public static void queryOrder(Activity activity, final String billNo, final OrderStatusCallback callback) {
        // An absent or malformed orderQueryUrl makes HttpUrl.get throw on the caller's thread
        // before any request is queued.
        HttpUrl url = HttpUrl.get(RHUtils.getMetaData(activity, "orderQueryUrl", "")).newBuilder()
                .addQueryParameter("billNo", billNo)
                .build();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.v("blend", "queryOrder err is " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so that an error page is logged too.
                String result = response.body().string();
                Log.v("blend", "queryOrder result is " + result);
                if (!response.isSuccessful()) {
                    Log.v("blend", "queryOrder err is HTTP " + response.code());
                    return;
                }
                int status;
                try {
                    // getInt throws JSONException when status is missing or not a number, so such
                    // an answer is dropped.
                    status = new JSONObject(result).getInt("status");
                } catch (JSONException e) {
                    Log.v("blend", "queryOrder err is " + e.getMessage());
                    return;
                }
                callback.onGot(billNo, status);
            }
        });
    }
}
