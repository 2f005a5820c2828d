/* Stand-in for UC's game SDK, a sign-in and billing service that is not rebuilt here: it answers each
 * call as the SDK does, with an event posted to the main looper, so that the channel adapter can run. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.UUID;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static UCGameSdk sdk = new UCGameSdk();

    private SDKEventReceiver receiver;
    private boolean initialised;
    private String sessionId;
    /** Unpaid (event 8) unless test code sets it: then pay creates the order (event 7). */
    private boolean paid;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        Log.d(TAG, "initSdk " + params);
        requireActivity(activity);
        int gameId = ((ParamInfo) params.get("gameParams")).getGameId();
        initialised = gameId > 0;
        if (initialised) {
            post(1);
        } else {
            post(2, "game id " + gameId + " is not positive");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireInit("login", activity, params);
        // Issues a random session at once with no sign-in screen, unlike UC's SDK, which signs the
        // player in through its own screens.
        sessionId = UUID.randomUUID().toString();
        post(4, sessionId);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireInit("logout", activity, params);
        post(sessionId != null ? 13 : 14);
        sessionId = null;
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        // Only logs and checks here, while UC's SDK also sends the role data to its servers.
        requireInit("submitRoleData", activity, params);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireInit("pay", activity, params);
        // Answers straight from the paid flag with no payment screen, unlike UC's SDK, where the
        // player pays first.
        post(paid ? 7 : 8, new OrderInfo());
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireInit("exit", activity, params);
        new AlertDialog.Builder(activity).setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> post(15))
                .setNegativeButton("Go on playing", (dialog, which) -> post(16))
                .show();
    }

    /** A finishing activity counts as none: it can no longer show the SDK's screens. */
    private static void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null || activity.isFinishing()) {
            throw new AliLackActivityException("no activity");
        }
    }

    private void requireInit(String call, Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        Log.d(TAG, call + " " + params);
        requireActivity(activity);
        if (!initialised) {
            throw new AliNotInitException("initSdk has not succeeded");
        }
    }

    /** Delivers the event later on the main looper to the receiver's method subscribed to it. */
    private void post(int event, Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.d(TAG, "event " + event);
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null && subscribe.event() == event) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("event " + event, e);
                    }
                }
            }
        });
    }
}
