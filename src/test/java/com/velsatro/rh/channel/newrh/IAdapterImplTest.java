/*
 * Specifies IAdapterImpl's behavior under Robolectric against VivoUnionSDK, whose static fields
 * script vivo's side (open id, token, real-name state, pay result code, transaction number) and
 * record what the adapter handed over (role, pay info, completed orders). Every report is captured
 * into reports by an interceptor instead of the network, and every listener callback lands in
 * heard in arrival order. Delayed main-thread work is driven by idle, while OkHttp calls run on
 * their own threads and are waited for with await.
 */
package com.velsatro.rh.channel.newrh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.ralveto.common.ApiListenerInfo;
import com.ralveto.common.InitListener;
import com.ralveto.common.UserApiListenerInfo;
import com.ralveto.pay.CfPaymentInfo;
import com.velsatro.rh.entity.GameRoleInfo;
import com.velsatro.rh.entity.RHUserInfo;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IAdapterImplTest {
    /**
     * The exact message the minor tip must show; it is compared as a whole string.
     */
    private static final String MINOR_TIP =
            "根据系统检测您是未成年人，根据相关政策现行规定，您暂时不能进入游戏，敬请见谅。";

    /**
     * Shared by the ApiListenerInfo below and the InitListener, so init's "success" and login's
     * RHUserInfo share one list that tests read by position.
     */
    private final List<Object> heard = new ArrayList<>();
    private final ApiListenerInfo listener = new ApiListenerInfo() {
        @Override
        public void onSuccess(Object obj) {
            heard.add(obj);
        }
    };
    /**
     * Blocking, so a test can poll with a timeout for a report sent from an OkHttp thread.
     */
    private final BlockingQueue<HttpUrl> reports = new LinkedBlockingQueue<>();
    private Activity activity;
    private IAdapterImpl adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new IAdapterImpl();
        // The channel reports are caught here and answered empty: no network.
        adapter.client = adapter.client.newBuilder().addInterceptor(chain -> {
            reports.add(chain.request().url());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(null, "")).build();
        }).build();
    }

    @After
    public void resetVivo() {
        // VivoUnionSDK's state is static and outlives a test, so it is reset after each one.
        VivoUnionSDK.reset();
    }

    private SharedPreferences vivoPrefs() {
        return activity.getSharedPreferences("vivo", Context.MODE_PRIVATE);
    }

    /**
     * The channel is set before init because init reads it into vivoChanel.
     */
    private void init(String channel) {
        VivoUnionSDK.channel = channel;
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("appid", "49");
        maps.put("pay_callback_url", "http://127.0.0.1/pay/notify");
        adapter.init(activity, "", new JSONObject(), maps, new InitListener() {
            @Override
            public void Success(String msg) {
                heard.add(msg);
            }
        });
    }

    private void login(String openId) {
        VivoUnionSDK.loginOpenId = openId;
        // The token is derived from the open id so asserts can tie it to the login: open-1 gives
        // token-open-1.
        VivoUnionSDK.loginAuthToken = "token-" + openId;
        adapter.login(activity, listener);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls up to 100 × 50 ms = 5 s, then asserts, so a condition that never holds fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void initKeepsTheCallbackAndSaysSuccess() {
        init("vivo-ch");
        // init stores pay_callback_url under "callback" in the "vivo" preferences.
        assertEquals("http://127.0.0.1/pay/notify", vivoPrefs().getString("callback", null));
        // vivoAppid is the appId VivoUnionSDK was started with, not the "49" passed in maps.
        assertEquals("105000001", adapter.vivoAppid);
        assertEquals("vivo-ch", adapter.vivoChanel);
        assertEquals("success", heard.get(0));
    }

    @Test
    public void splashCoversTheWindowForTwoSeconds() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        // The splash is added as the decor view's last child and carries an animation used as its
        // timer.
        assertTrue(adapter.startWelcomanie(activity));
        assertEquals(children + 1, decor.getChildCount());
        ImageView splash = (ImageView) decor.getChildAt(children);
        assertNotNull(splash.getBackground());
        // Robolectric draws no frames: the test steps the splash's animation clock itself.
        Animation timer = splash.getAnimation();
        // With start time 0, the times below are offsets: at 1999 ms the splash is still there, at
        // 2000 ms it is gone.
        timer.setStartTime(0);
        timer.getTransformation(1999, new Transformation());
        assertEquals(children + 1, decor.getChildCount());
        timer.getTransformation(2000, new Transformation());
        assertEquals(children, decor.getChildCount());
    }

    @Test
    public void loginHandsTheUserOnAndBlocksOnlyAVerifiedMinor() {
        List<OrderResultInfo> asked = new ArrayList<>();
        // Collects what the adapter passes on about missed orders; one is queued before the first
        // login.
        VivoUnionSDK.missOrderHandler = asked::addAll;
        VivoUnionSDK.missOrders.add(new OrderResultInfo("bill-0", "tx-0"));

        VivoUnionSDK.realName = true;
        VivoUnionSDK.realNameAge = 30;
        login("open-1");
        RHUserInfo user = (RHUserInfo) heard.get(0);
        assertEquals("open-1", user.getUid());
        assertEquals("token-open-1", user.getToken());
        // The queued missed order was passed on once after login.
        assertEquals(1, asked.size());

        // A false or null real-name state blocks nobody, even with age 10, so no dialog appears.
        VivoUnionSDK.realName = false;
        VivoUnionSDK.realNameAge = 10;
        login("open-2");
        VivoUnionSDK.realName = null;
        login("open-3");
        idle(0);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        VivoUnionSDK.realName = true;
        VivoUnionSDK.realNameAge = 17;
        // Only a verified user under 18 gets the tip, and it cannot be cancelled.
        login("open-4");
        idle(0);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertEquals(MINOR_TIP, shadowOf(tip).getMessage().toString());
        assertFalse(shadowOf(tip).isCancelable());
    }

    @Test
    public void logoutAndSwitchUserReachTheLogoutListener() {
        List<Object> logouts = new ArrayList<>();
        login("open-1");
        // A logout before any listener is set must not fail; only the two later events are
        // counted.
        VivoUnionSDK.accountCallback.onVivoAccountLogout(0);
        adapter.setLogoutLisenter(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                logouts.add(obj);
            }
        });
        VivoUnionSDK.accountCallback.onVivoAccountLogout(0);
        adapter.switchUser(activity, "open-1");
        // One from vivo's logout and one from switchUser.
        assertEquals(2, logouts.size());
    }

    @Test
    public void roleGoesToVivoOneSecondLaterWithPlaceholders() {
        GameRoleInfo role = new GameRoleInfo();
        role.setRoleId("r-7");
        role.setZoneName("zone-a");
        adapter.setGameRoleInfo(activity, role);
        assertSame(role, adapter.getGameRoleInfo());
        // At 999 ms nothing has reached vivo; one more millisecond sends the role.
        idle(999);
        assertNull(VivoUnionSDK.roleInfo);
        idle(1);
        assertEquals("r-7", VivoUnionSDK.roleInfo.getRoleId());
        // Level, name and zone id were left "", so placeholders are sent for them, while the set
        // zone name passes through.
        assertEquals("1", VivoUnionSDK.roleInfo.getRoleLevel());
        assertEquals("战士", VivoUnionSDK.roleInfo.getRoleName());
        assertEquals("1", VivoUnionSDK.roleInfo.getZoneId());
        assertEquals("zone-a", VivoUnionSDK.roleInfo.getZoneName());
    }

    @Test
    public void onlyANewUserSendsTheActivationReport() throws Exception {
        init("vivo-ch");
        login("open-1");
        // is_new_user 0 gives false and no report; the next answer, without Data, sends none
        // either.
        assertFalse(adapter.loginResult(0, "", new JSONObject("{\"Data\":{\"is_new_user\":0,\"Uid\":\"rh-1\"}}")));
        adapter.loginResult(0, "", new JSONObject("{\"code\":1}"));
        adapter.loginResult(0, "", new JSONObject("{\"Data\":{\"is_new_user\":1,\"Uid\":\"rh-9\"}}"));

        // The one report comes from the is_new_user 1 answer: ver from the agent meta-data, type
        // 0, game_id from maps' appid, uid from Data.Uid, open_id from login.
        HttpUrl report = reports.poll(5, TimeUnit.SECONDS);
        assertEquals("vivo-ch", report.queryParameter("channel"));
        assertEquals("open-1", report.queryParameter("open_id"));
        assertEquals("example-agent", report.queryParameter("ver"));
        assertEquals("0", report.queryParameter("type"));
        assertEquals("49", report.queryParameter("game_id"));
        assertEquals("rh-9", report.queryParameter("uid"));
        // Once all calls are done, an empty queue shows the first two answers sent nothing.
        await(() -> adapter.client.dispatcher().runningCallsCount() == 0);
        assertTrue(reports.isEmpty());
    }

    private CfPaymentInfo payment(String billNo, String amount) {
        CfPaymentInfo payment = new CfPaymentInfo();
        payment.setBillNo(billNo);
        payment.setAmount(amount);
        return payment;
    }

    /**
     * Rewrites the installed package's orderQueryUrl meta-data so the status query goes to the
     * given server.
     */
    private void pointOrderQueryAt(String url) throws Exception {
        PackageInfo info = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        info.applicationInfo.metaData.putString("orderQueryUrl", url);
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void payHandsVivoTheOrderAndFollowsItsResult() throws Exception {
        init("vivo-ch");
        login("open-1");
        JSONObject server = new JSONObject(
                "{\"ext\":{\"signature\":\"sig-1\",\"param\":{\"notifyUrl\":\"http://127.0.0.1/notify\"}}}");

        // Unpaid: closes, the pending amount in fen stays.
        adapter.pay(activity, server, payment("bill-1", "6.5"), null, listener);
        // 6.5 yuan becomes 650 fen; bill number, notify URL and signature come from the payment
        // and ext, extUid from the login.
        assertEquals("650", VivoUnionSDK.payInfo.getOrderAmount());
        assertEquals("bill-1", VivoUnionSDK.payInfo.getCpOrderNo());
        assertEquals("http://127.0.0.1/notify", VivoUnionSDK.payInfo.getNotifyUrl());
        assertEquals("sig-1", VivoUnionSDK.payInfo.getVivoSignature());
        assertEquals("open-1", VivoUnionSDK.payInfo.getExtUid());
        assertEquals("close", heard.get(heard.size() - 1));
        // The bill stays pending with its fen amount until an order status confirms it.
        assertEquals("650", vivoPrefs().getString("bill-1", null));

        // Any other failure code closes too.
        heard.clear();
        // A code of -2 also ends in close and nothing else.
        VivoUnionSDK.payResultCode = -2;
        adapter.pay(activity, server, payment("bill-5", "1"), null, listener);
        assertEquals(Collections.singletonList("close"), heard);

        MockWebServer orders = new MockWebServer();
        List<String> asked = new ArrayList<>();
        // Answers status 0 only for bill-2 and 1 for every other bill, recording each bill asked
        // about.
        orders.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String billNo = request.getRequestUrl().queryParameter("billNo");
                asked.add(billNo);
                return new MockResponse().setBody("{\"status\":" + ("bill-2".equals(billNo) ? 0 : 1) + "}");
            }
        });
        orders.start();
        pointOrderQueryAt(orders.url("/order/status").toString());

        // -100 without a transaction number closes and asks nothing.
        VivoUnionSDK.payResultCode = -100;
        adapter.pay(activity, server, payment("bill-4", "1"), null, listener);
        assertEquals("close", heard.get(heard.size() - 1));
        // Five seconds pass with no query for bill-4, which the final count of asked confirms.
        idle(5000);

        // Paid: the payment report, close, and 5 s later the status query.
        VivoUnionSDK.payResultCode = 0;
        VivoUnionSDK.payTransNo = "tx-3";
        // 0.29 yuan is kept as "29" fen pending, while the report carries the yuan text "0.29".
        adapter.pay(activity, server, payment("bill-3", "0.29"), null, listener);
        HttpUrl report = reports.poll(5, TimeUnit.SECONDS);
        assertEquals("1", report.queryParameter("type"));
        assertEquals("0.29", report.queryParameter("amount"));
        assertEquals("bill-3", report.queryParameter("order_id"));
        assertEquals("close", heard.get(heard.size() - 1));
        assertEquals("29", vivoPrefs().getString("bill-3", null));
        // The query fires at exactly 5000 ms: none at 4999, one after a further millisecond.
        idle(4999);
        assertEquals(0, orders.getRequestCount());
        idle(1);
        await(() -> orders.getRequestCount() == 1);

        VivoUnionSDK.payTransNo = "tx-2";
        adapter.pay(activity, server, payment("bill-2", "30"), null, listener);
        idle(5000);
        // Status 0 for bill-2 completes tx-2 and removes the pending bill.
        await(() -> VivoUnionSDK.completedOrders.contains("tx-2"));
        assertFalse(vivoPrefs().contains("bill-2"));
        // Status 1 left bill-3 unreported and pending.
        assertEquals(1, VivoUnionSDK.completedOrders.size());
        assertTrue(vivoPrefs().contains("bill-3"));
        // Only bill-3 and bill-2 were queried: the unpaid and failed bills never are.
        assertEquals(2, asked.size());
        orders.shutdown();
    }

    @Test
    public void payMapFlagsTheChannelAndTheOtherMapsPassThrough() {
        // Null, blank and "null" channels give vivoChannelInfo "0" and a real channel "1";
        // vivoChannelValue echoes the channel as given and signSupport is "1" in each case.
        String[][] cases = {{null, "0"}, {" ", "0"}, {"null", "0"}, {"vivo-ch", "1"}};
        for (String[] c : cases) {
            init(c[0]);
            HashMap<String, Object> map = adapter.getPayMap(new HashMap<String, Object>());
            // The channel is the assert message, so a failure names its case.
            assertEquals(c[0], c[1], map.get("vivoChannelInfo"));
            assertEquals(c[0], map.get("vivoChannelValue"));
            assertEquals("1", map.get("signSupport"));
        }
        HashMap<String, Object> maps = new HashMap<>();
        // Both maps come back as the same object, unchanged.
        assertSame(maps, adapter.getInitMap(maps));
        assertSame(maps, adapter.getLoginMap(maps));
    }

    @Test
    public void exitShowsVivoPromptAndCancelStays() {
        assertTrue(adapter.exit(activity, null));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The negative button cancels the exit, so after the looper runs the activity is not
        // finishing.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleCallsReachTheAdapter() {
        adapter.onCreate(activity);
        adapter.onStart(activity);
        adapter.onResume(activity);
        adapter.onPause(activity);
        adapter.onStop(activity);
        adapter.onRestart(activity);
        adapter.onDestroy(activity);
        List<String> logged = new ArrayList<>();
        // Collects every "blend" message; each lifecycle step must have left its entry.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("blend")) {
            logged.add(item.msg);
        }
        assertTrue(logged.containsAll(Arrays.asList(
                "onApplicationCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy")));
    }
}
