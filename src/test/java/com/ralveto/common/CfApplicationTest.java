/*
 * Checks CfApplication under Robolectric: that startup gives VivoUnionSDK its appId and miss-order
 * handler and restores the pay callback URL from the "vivo" preferences, and that a missed order
 * is recovered end to end. The recovery test routes vivo's order query and the game's callback to
 * one MockWebServer, verifies that both form POSTs carry a valid vivo signature, and expects the
 * pending bill to be dropped only after the callback answers success.
 */
package com.ralveto.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsatro.rh.channel.newrh.VivoSignUtils;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CfApplicationTest {
    /**
     * The Application Robolectric built from the manifest; its onCreate has already run when a
     * test starts.
     */
    private final CfApplication app = (CfApplication) RuntimeEnvironment.getApplication();
    /**
     * Holds the callback URL under "callback" and each pending bill's fen amount under its bill
     * number.
     */
    private final SharedPreferences vivo = app.getSharedPreferences("vivo", Context.MODE_PRIVATE);

    @After
    public void resetVivo() {
        // VivoUnionSDK keeps its state in static fields, so each test resets it.
        VivoUnionSDK.reset();
    }

    @Test
    public void startInitsVivoAndRestoresTheCallback() {
        assertEquals("105000001", VivoUnionSDK.appId);
        assertNotNull(VivoUnionSDK.missOrderHandler);

        // commit writes synchronously, so the second onCreate is sure to read the new value.
        vivo.edit().putString("callback", "http://127.0.0.1/pay/notify").commit();
        app.onCreate();
        assertEquals("http://127.0.0.1/pay/notify", CfApplication.CALLBACK);
    }

    // Takes the next form POST, checks its path and vivo signature, and gives its other fields.
    private static Map<String, String> signedForm(MockWebServer server, String path) throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(path, request.getPath());
        // The form body is parsed as a query string behind a dummy URL so that HttpUrl decodes the
        // fields.
        HttpUrl fields = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
        Map<String, String> map = new HashMap<>();
        for (String name : fields.queryParameterNames()) {
            map.put(name, fields.queryParameter(name));
        }
        // The signature is taken out so the remaining fields can be signed again and compared.
        String signature = map.remove("signature");
        // The key must match the one the application signs with, or every comparison fails.
        assertEquals(VivoSignUtils.getVivoSign(map, "example-cp-key"), signature);
        return map;
    }

    private void recover(MockWebServer server, String callbackAnswer) throws Exception {
        // MockWebServer answers in queue order: this first body answers vivo's order query, the
        // second answers the callback POST.
        server.enqueue(new MockResponse().setBody("{\"respCode\":\"200\",\"respMsg\":\"ok\",\"signMethod\":\"MD5\","
                + "\"tradeStatus\":\"0000\",\"cpId\":\"example-cp-id\",\"appId\":\"105000001\","
                + "\"cpOrderNumber\":\"bill-1\",\"orderNumber\":\"tx-1\",\"orderAmount\":\"650\"}"));
        server.enqueue(new MockResponse().setBody(callbackAnswer));
        VivoUnionSDK.queryMissOrderResult("open-1");

        Map<String, String> asked = signedForm(server, "/vcoin/queryv2");
        // 650 is the fen amount saved under bill-1, sent back to vivo with the order number.
        assertEquals("650", asked.get("orderAmount"));
        assertEquals("tx-1", asked.get("orderNumber"));
        Map<String, String> answer = signedForm(server, "/pay/notify");
        assertEquals("tx-1", answer.get("orderNumber"));
        assertEquals("0000", answer.get("tradeStatus"));
        // Waits up to 100 × 50 ms = 5 s for the application's calls to finish so that preference
        // changes have landed before the asserts.
        for (int i = 0; i < 100 && app.client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void missedOrderIsQueriedSignedAndPostedToTheCallback() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // vivo's order API is fixed in the code: its requests go to the MockWebServer instead.
        app.client = app.client.newBuilder().addInterceptor(chain -> chain.proceed(
                "pay.vivo.com.cn".equals(chain.request().url().host())
                        ? chain.request().newBuilder().url(server.url("/vcoin/queryv2")).build()
                        : chain.request())).build();
        // Both values are written before onCreate so that startup reads the callback URL and the
        // pending bill.
        vivo.edit().putString("callback", server.url("/pay/notify").toString())
                .putString("bill-1", "650").commit();
        app.onCreate();
        VivoUnionSDK.missOrders.add(new OrderResultInfo("bill-1", "tx-1"));

        // A "fail" answer from the callback leaves no completed order and keeps bill-1 pending.
        recover(server, "fail");
        assertTrue(VivoUnionSDK.completedOrders.isEmpty());
        assertTrue(vivo.contains("bill-1"));

        // The same order retried with a "success" answer completes tx-1 and removes bill-1.
        recover(server, "success");
        assertEquals("tx-1", VivoUnionSDK.completedOrders.get(0));
        assertFalse(vivo.contains("bill-1"));
        server.shutdown();
    }
}
