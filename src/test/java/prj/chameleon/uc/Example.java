/*
 * Drives UcChannelAPI under Robolectric through init, login, a made-up game-server login reply,
 * role upload, purchase, player info, logout and exit. UCGameSdk delivers every answer as a task
 * on the main looper, so each asynchronous call is followed by idle before its result is read. buy
 * instead waits for its progress dialog to close after the HTTP round trip. An ExtraInfoServer on
 * the configured extra-info URL runs for the whole session and is stopped last.
 */
package prj.chameleon.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.TimeUtil;
import com.ijunhai.sdk.common.util.UrlInfo;
import com.sun.net.httpserver.HttpServer;

import extrainfo.ExtraInfoServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

/**
 * The start: plays the game's part, calling each of UcChannelAPI's jobs in turn and printing every
 * answer and log line. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // It checks signs with the pay sign from the settings, so the adapter's request can match.
        HttpServer server = ExtraInfoServer.start(UrlInfo.getExtraInfoUrl(), SdkInfo.getInstance().getPaySign(), "server-secret");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UcChannelAPI api = new UcChannelAPI();
        api.initCfg();
        api.onCreate(activity);
        api.init(activity, false, print("init"));
        // init's answer waits on the main looper, so nothing prints until this idle.
        idle();
        JSONObject[] login = new JSONObject[1];
        api.login(activity, (code, json) -> {
            login[0] = json;
            print("login").onFinished(code, json);
        }, () -> System.out.println("game: account logged out"));
        idle();
        // This needs the login answer that the idle above delivered. The uid takes the session's
        // first 8 characters, so a session starting 1b4e28ba gives uc-1b4e28ba.
        String serverResponse = new JSONObject().put("ret", 1)
                .put("loginInfo", new JSONObject().put("uid", "uc-" + login[0].getString("session_id").substring(0, 8))).toString();
        System.out.println("onLoginRsp " + serverResponse + " -> " + api.onLoginRsp(serverResponse));
        api.uploadUserData(activity, new UserUploadParam(1, "role-7", "Hero", 12, TimeUtil.unixTime(), "3", "Server 3"));
        api.buy(activity, new PayParam("order-1", "60 gems", 600, "3", "role-7", "Hero", "http://127.0.0.1/notify"), print("buy"));
        awaitDialogDismissed();
        api.getPlayerInfo(activity, print("getPlayerInfo"));
        api.logout(activity, print("logout"));
        idle();
        api.exit(activity, print("exit"));
        // The Exit button posts event 15, which the next idle delivers to the adapter.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        server.stop(0);
    }

    private static IDispatcherCb print(String call) {
        return (code, json) -> System.out.println(call + " -> " + code + " " + json);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets the HTTP answer in until buy's progress dialog is gone.
    static void awaitDialogDismissed() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Up to 500 rounds of 20 ms, about 10 seconds, idling each time so tasks that the HTTP
        // reply queues on the main looper can run. A dialog must have been shown, and a timeout
        // ends the wait without failing.
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }
}
