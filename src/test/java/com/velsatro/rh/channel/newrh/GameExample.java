/*
 * Drives the adapter through a whole session in one Robolectric test, printing what each step
 * produced instead of asserting: init, splash, login, logout and switch user, role reporting, the
 * login-result report, the pay map, pay, the exit prompt, an anti-addiction tip, a saved and
 * reloaded login file, and pause and resume. Each report request is printed by an interceptor and
 * answered with an empty 200, so nothing leaves the machine. Delayed tasks on the main thread run
 * only when idle advances the looper clock.
 */
package com.velsatro.rh.channel.newrh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.ralveto.pay.CfPaymentInfo;
import com.velsatro.rh.entity.GameRoleInfo;
import com.velsatro.rh.entity.RHUserInfo;
import com.velsatro.rh.utils.GreenPlayHelper;
import com.velsatro.rh.utils.cidlogin.CidLoginFileManager;
import com.velsatro.rh.utils.cidlogin.CidLoginUser;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part: Robolectric starts CfApplication from the manifest, and this calls
 * IAdapterImpl as a game would, on the vivo stand-in. Run it with mvn -q test -Dtest=GameExample.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Advances the main looper's clock by millis, running every task that falls due on the way.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void play() throws Exception {
        // Sends Android log output, including the "blend" lines, to standard output.
        ShadowLog.stream = System.out;
        System.out.println("start: vivo got appId " + VivoUnionSDK.appId);
        // setup takes the activity through create, start and resume so it has a window for the
        // splash.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IAdapterImpl adapter = new IAdapterImpl();
        // The stats server is out of reach here: its reports are printed and answered empty.
        adapter.client = adapter.client.newBuilder().addInterceptor(chain -> {
            System.out.println("report sent: " + chain.request().url());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(null, "")).build();
        }).build();

        VivoUnionSDK.channel = "example-channel";
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("appid", "49");
        maps.put("pay_callback_url", "http://127.0.0.1/pay/notify");
        // maps gives appid 49 and the pay callback URL that init keeps for later payments.
        adapter.init(activity, "", new JSONObject(), maps, msg -> System.out.println("init: " + msg));

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        System.out.println("startWelcomanie: " + adapter.startWelcomanie(activity)
                + ", window views " + decor.getChildCount());
        idle(2000);
        System.out.println("after 2 s, window views " + decor.getChildCount());

        // A verified adult of 25, so login shows no minor tip.
        VivoUnionSDK.loginUserName = "player";
        VivoUnionSDK.loginOpenId = "example-open-id";
        VivoUnionSDK.loginAuthToken = "example-token";
        VivoUnionSDK.realName = true;
        VivoUnionSDK.realNameAge = 25;
        adapter.login(activity, user -> System.out.println("login: uid " + ((RHUserInfo) user).getUid()
                + ", token " + ((RHUserInfo) user).getToken()));
        // Set before switchUser so that the logout this causes is heard.
        adapter.setLogoutLisenter(msg -> System.out.println("logout heard"));
        adapter.switchUser(activity, "example-open-id");

        GameRoleInfo role = new GameRoleInfo();
        role.setRoleId("r-1");
        role.setRoleLevel("12");
        role.setZoneId("3");
        role.setZoneName("zone 3");
        adapter.setGameRoleInfo(activity, role);
        // The role reaches vivo one second after setGameRoleInfo, so the clock is moved that far
        // first.
        idle(1000);
        VivoRoleInfo vivoRole = VivoUnionSDK.roleInfo;
        System.out.println("vivo got role: " + vivoRole.getRoleId() + " lv " + vivoRole.getRoleLevel() + " "
                + vivoRole.getRoleName() + " in " + vivoRole.getZoneId() + "/" + vivoRole.getZoneName());
        // Prints true when the adapter hands back the same object it was given.
        System.out.println("getGameRoleInfo is the role given: " + (adapter.getGameRoleInfo() == role));

        // is_new_user 1 is the case that sends an activation report, printed by the interceptor.
        System.out.println("loginResult: " + adapter.loginResult(0, "",
                new JSONObject("{\"Data\":{\"is_new_user\":1,\"Uid\":\"rh-100\"}}")));
        System.out.println("getPayMap: " + adapter.getPayMap(new HashMap<String, Object>()));

        CfPaymentInfo payment = new CfPaymentInfo();
        payment.setBillNo("bill-100");
        // 6.5 yuan; the line below prints vivo's amount in fen and the fen amount kept as pending
        // under bill-100.
        payment.setAmount("6.5");
        adapter.pay(activity, new JSONObject("{\"ext\":{\"signature\":\"server-sig\",\"param\":"
                + "{\"notifyUrl\":\"http://127.0.0.1/notify\"}}}"), payment, role,
                msg -> System.out.println("pay: " + msg));
        System.out.println("vivo got amount " + VivoUnionSDK.payInfo.getOrderAmount() + " fen; pending "
                + activity.getSharedPreferences("vivo", Context.MODE_PRIVATE).getString("bill-100", null));

        // No ExitListener is passed; exit shows its prompt.
        System.out.println("exit: " + adapter.exit(activity, null));
        // The negative button cancels the exit, so the activity is expected not to be finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        System.out.println("exit cancelled, activity finishing: " + activity.isFinishing());

        // With no outside callback, only the helper's own handler reacts to the state below.
        GreenPlayHelper.getInstance().setOutCallback(null);
        GreenPlayHelper.getInstance().getAntiAddictionListener().showAddictionTip(2);
        System.out.println("anti-addiction tip: "
                + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        CidLoginUser user = new CidLoginUser();
        user.uid = "rh-100";
        user.userName = "player";
        new CidLoginFileManager("g49", "49").saveUser(user);
        // The saved file is looked for under this folder of external storage; the first file
        // listed is read back.
        File dir = new File(Environment.getExternalStorageDirectory(), "examplevendor/CFile/g49");
        File saved = dir.listFiles()[0];
        System.out.println("saved " + saved.getName() + ", read back: "
                + new CidLoginFileManager("g49", "49").readFile(saved));

        adapter.onPause(activity);
        adapter.onResume(activity);
        // Pause and resume may send reports; waits up to 50 × 50 ms = 2.5 s for them to finish
        // before the test ends.
        for (int i = 0; i < 50 && adapter.client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
    }
}
