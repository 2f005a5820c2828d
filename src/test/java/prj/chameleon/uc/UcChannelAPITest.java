/*
 * Checks UcChannelAPI's answer codes and its calls into UCGameSdk under Robolectric. One callback
 * appends every code and data object to two lists, so each test compares the full code sequence at
 * its end. setUp puts a fresh SDK instance in place through reflection, so no initialisation,
 * session or paid state carries over between tests. Calls that reach the SDK show in the lines it
 * logs under its tag.
 */
package prj.chameleon.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import cn.uc.gamesdk.UCGameSdk;

import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;
import com.ijunhai.sdk.common.util.UrlInfo;
import com.sun.net.httpserver.HttpServer;

import extrainfo.ExtraInfoServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

@RunWith(RobolectricTestRunner.class)
public class UcChannelAPITest {
    private final List<Integer> codes = new ArrayList<>();
    private final List<JSONObject> data = new ArrayList<>();
    private final IDispatcherCb cb = (code, json) -> {
        codes.add(code);
        data.add(json);
    };
    private Activity activity;
    private UcChannelAPI api;

    @Before
    public void setUp() throws Exception {
        // defaultSdk returns this field; a new instance also drops the previous test's event
        // receiver.
        Field sdk = UCGameSdk.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        sdk.set(null, new UCGameSdk());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = new UcChannelAPI();
        api.initCfg();
        api.onCreate(activity);
    }

    /**
     * Expected answers are 0 for a good init and 8 when a game id of 0 makes initSdk fail. A
     * finishing activity gets 4 at once, with no idle.
     */
    @Test
    public void initAnswersZeroEightOnSdkFailureAndFourWithoutActivity() throws Exception {
        api.init(activity, false, cb);
        Example.idle();
        JSONObject config = SdkInfo.getInstance().getConfig();
        String gameId = config.getString("CHANNEL_GAME_ID");
        UcChannelAPI noGameId = new UcChannelAPI();
        // The shared config changes for this one initCfg and is restored at once, since later
        // tests read the same object.
        config.put("CHANNEL_GAME_ID", "0");
        noGameId.initCfg();
        config.put("CHANNEL_GAME_ID", gameId);
        noGameId.init(activity, false, cb);
        Example.idle();
        activity.finish();
        api.init(activity, false, cb);
        assertEquals(Arrays.asList(0, 8, 4), codes);
    }

    /**
     * Login before init is expected to answer 4 at once. Then init and login both answer 0, and
     * login's data holds a session id.
     */
    @Test
    public void loginAnswersTheSessionAfterInitAndFourBefore() throws Exception {
        api.login(activity, cb, null);
        initAndLogin(null);
        assertEquals(Arrays.asList(4, 0, 0), codes);
        assertFalse(data.get(2).getString("session_id").isEmpty());
    }

    @Test
    public void onLoginRspAcceptsOnlyAResponseWithLoginInfo() {
        assertTrue(api.onLoginRsp("{\"loginInfo\":{\"uid\":\"acc-1\"}}"));
        assertFalse(api.onLoginRsp("{\"ret\":0}"));
    }

    /**
     * No idle is needed, since the SDK logs each call, with its params after the name, before it
     * checks or answers.
     */
    @Test
    public void uploadSubmitsActionTypesOneAndThreeOnly() {
        api.init(activity, false, cb);
        api.uploadUserData(activity, role(2));
        assertFalse(sdkLog().contains("submitRoleData"));
        api.uploadUserData(activity, role(3));
        assertTrue(sdkLog().contains("submitRoleData {"));
    }

    /**
     * Setting the private paid flag makes pay answer event 7; the three codes belong to init,
     * login and buy.
     */
    @Test
    public void payHandsTheServersSignWithCachedGradeAndAccountToTheSdk() throws Exception {
        Field paid = UCGameSdk.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(UCGameSdk.defaultSdk(), true);
        assertEquals(Arrays.asList(0, 0, 0), buy(SdkInfo.getInstance().getPaySign()));
        // The MD5 of the pay fields in key order, joined by &, with the server's secret appended.
        // The 600 cents appear as amount=6. grade=9 and serverId=0 come from the uploaded role,
        // and accountId from the login reply's uid.
        String sign = Security.generateMD5String("accountId=acc-1&amount=6&callbackInfo=o-1&cpOrderId=o-1&grade=9"
                + "&notifyUrl=http://127.0.0.1/n&roleId=r-1&roleName=Hero&serverId=0&signType=MD5" + "secret");
        String pay = sdkLog();
        assertTrue(pay, pay.contains("sign=" + sign) && pay.contains("grade=9") && pay.contains("accountId=acc-1"));
    }

    /**
     * The server holds a different pay sign, so its sign check fails and it answers ret 0. buy is
     * expected to answer 11 without calling pay.
     */
    @Test
    public void payWithAWrongPaySignAnswers11() throws Exception {
        assertEquals(Arrays.asList(0, 0, 11), buy("another-pay-sign"));
        assertFalse(sdkLog().contains("pay {"));
    }

    /**
     * The SDK posts event 13 and clears the session on the first logout, then posts 14; the
     * adapter's codes for them are expected as 22 and 23.
     */
    @Test
    public void logoutAnswers22WhenSignedInAnd23Otherwise() {
        initAndLogin(null);
        api.logout(activity, cb);
        Example.idle();
        api.logout(activity, cb);
        Example.idle();
        assertEquals(Arrays.asList(0, 0, 22, 23), codes);
    }

    /**
     * The direct SDK login and logout queue their events after the adapter's logout, and one idle
     * delivers all three in order. The listener must have been told.
     */
    @Test
    public void logoutBegunInsideTheSdkReachesTheGamesListener() throws Exception {
        boolean[] told = new boolean[1];
        initAndLogin(() -> told[0] = true);
        api.logout(activity, cb);
        UCGameSdk.defaultSdk().login(activity, null);
        UCGameSdk.defaultSdk().logout(activity, null);
        Example.idle();
        assertTrue(told[0]);
    }

    /**
     * Exit and Go on playing each answer 25, told apart by content 32 and 33; a finishing activity
     * gets 26 at once.
     */
    @Test
    public void exitTellsExitFromGoingOnPlaying() throws Exception {
        api.init(activity, false, cb);
        Example.idle();
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            api.exit(activity, cb);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            Example.idle();
        }
        activity.finish();
        api.exit(activity, cb);
        assertEquals(Arrays.asList(0, 25, 25, 26), codes);
        assertEquals(32, data.get(1).getInt("content"));
        assertEquals(33, data.get(2).getInt("content"));
    }

    @Test
    public void getPlayerInfoAnswers43WithAnEmptyObject() {
        api.getPlayerInfo(activity, cb);
        assertEquals("[43] [{}]", codes + " " + data);
    }

    private void initAndLogin(IAccountActionListener listener) {
        api.init(activity, false, cb);
        api.login(activity, cb, listener);
        Example.idle();
    }

    private UserUploadParam role(int actionType) {
        return new UserUploadParam(actionType, "r-1", "Hero", 9, 1700000000, "0", "S0");
    }

    /**
     * Always stops the server, so its port is free for the next test, and returns every code
     * recorded so far, including init's and login's.
     */
    private List<Integer> buy(String paySign) throws Exception {
        HttpServer server = ExtraInfoServer.start(UrlInfo.getExtraInfoUrl(), paySign, "secret");
        try {
            initAndLogin(null);
            api.onLoginRsp("{\"loginInfo\":{\"uid\":\"acc-1\"}}");
            api.uploadUserData(activity, role(1));
            api.buy(activity, new PayParam("o-1", "gems", 600, "", "r-1", "Hero", "http://127.0.0.1/n"), cb);
            Example.awaitDialogDismissed();
        } finally {
            server.stop(0);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return codes;
    }

    private static String sdkLog() {
        return ShadowLog.getLogsForTag("UCGameSdk").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }
}
