/*
 * Adapts the UC game SDK to the SingleSDK channel interface by reading CPID and game id from the
 * channel config, starting the SDK with them, and routing the SDK's asynchronous events back to
 * dispatcher callbacks. Each of init, login, logout, buy and exit stores its callback in a field
 * before calling the SDK, and the event receiver completes that callback later, so the field must
 * be set before the matching event fires. Payment has two steps: buy caches role and server data,
 * then getExtraInfo posts a signed request to a server for a pay sign and opens the SDK pay screen
 * only when the reply has ret 1. The role level cached by uploadUserData becomes the grade sent
 * with later payments.
 */
package prj.chameleon.uc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCLogLevel;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.PostParamUtil;
import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;
import com.ijunhai.sdk.common.util.TimeUtil;
import com.ijunhai.sdk.common.util.UrlInfo;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.SingleSDK;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.util.AsyncHttpClientInstance;
import prj.chameleon.util.JsonMaker;

public class UcChannelAPI extends SingleSDK {

    /**
     * Callbacks saved by the entry methods and completed by the event receiver when the matching
     * SDK event arrives.
     */
    private IDispatcherCb initCb;
    private IDispatcherCb loginCb;
    private IDispatcherCb logoutCb;
    private IDispatcherCb payCb;
    private IDispatcherCb exitCb;

    /**
     * Data string of the launching intent, passed to the SDK as pullup_info; it is null when the
     * intent carries no data.
     */
    private String pullupInfo;

    /**
     * Role level from the latest uploadUserData call; it stays 0 until then, so a payment made
     * before any upload sends grade 0.
     */
    private long grade;

    /**
     * Payment values cached by buy and read by getExtraInfo and its response handler.
     */
    private String payServerId;
    private String payRoleName;
    private String payRoleId;
    private String payNotifyUrl;
    private String paySignType;

    /**
     * Set from loginInfo.uid in onLoginRsp and sent with every payment request.
     */
    private String accountId;

    @Override
    public void initCfg() {
        // Base setup runs first; if either key is missing, the exception is only logged and the
        // config fields keep their earlier values.
        super.initCfg();
        try {
            JSONObject configJson = getConfigJson();
            this.config.cpID = configJson.getString("CPID");
            this.config.channelGameID = configJson.getString("CHANNEL_GAME_ID");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("uc initcfg exception, error: " + e.getMessage());
        }
    }

    @Override
    public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
        Log.i("uc init");

        Intent intent = activity.getIntent();
        pullupInfo = intent.getDataString();
        Log.d("pullupInfo =" + pullupInfo);

        initCb = cb;
        ParamInfo gpi = new ParamInfo();
        // Integer.parseInt throws NumberFormatException on a null or non-numeric value, and the
        // catch below does not handle it.
        gpi.setCpId(Integer.parseInt(this.config.cpID));
        gpi.setGameId(Integer.parseInt(this.config.channelGameID));
        gpi.setEnablePayHistory(true);
        gpi.setEnableUserChange(false);
        gpi.setOrientation(this.config.landscape ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("logLevel", UCLogLevel.DEBUG);
        sdkParams.put("debugMode", false);
        sdkParams.put("gameParams", gpi);
        sdkParams.put("pullup_info", pullupInfo); //游戏拉起参数

        // Success or failure of initialisation arrives later as event 1 or 2 on eventReceiver;
        // only a missing activity fails here at once, with code 4.
        try {

            // 初始化基础接口
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);

            // 注册预留事件接收器
            UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            Log.e("uc init error: " + e.getMessage());
            cb.onFinished(4, null);
        }

    }

    @Override
    public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        Log.i("uc login");
        loginCb = cb;
        this.accountActionListener = accountActionListener;
        try {
            // The result arrives as event 4 or 5; either SDK exception reports code 4
            // synchronously instead.
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            Log.i("uc login fail");
            loginCb.onFinished(4, null);
        } catch (AliNotInitException e) {
            e.printStackTrace();
            Log.i("uc login fail");
            loginCb.onFinished(4, null);
        }
    }

    @Override
    public boolean onLoginRsp(String loginRsp) {
        Log.d("uc loginRsp >>>>>>" + loginRsp);
        try {
            // Any parse failure is only printed, leaving accountId at its previous value, and the
            // response is still passed to the base class.
            JSONObject responseJson = new JSONObject(loginRsp);
            JSONObject loginInfo = responseJson.getJSONObject("loginInfo");
            accountId = loginInfo.getString("uid");
            Log.d("accountId = " + accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.onLoginRsp(loginRsp);
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        Log.i("uc logout");
        logoutCb = cb;
        try {
            // The outcome arrives as event 13 or 14; clearing logoutCb before reporting 23 makes a
            // later event 13 go to the account listener.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("uc logout fail");
            logoutCb = null;
            cb.onFinished(23, null);
        }
    }

    @Override
    public void buy(Activity activity, PayParam jhPayParam, IDispatcherCb cb) {
        super.buy(activity, jhPayParam, cb);
        Log.i("uc buy");
        payCb = cb;
        // An empty server id is sent as "0".
        payServerId = jhPayParam.getServerId().isEmpty() ? "0" : jhPayParam.getServerId();
        payRoleId = jhPayParam.getRoleId();
        payRoleName = jhPayParam.getRoleName();
        payNotifyUrl = jhPayParam.getNotifyUrl();
        paySignType = "MD5";

        getExtraInfo(activity, jhPayParam.getRealPayMoney(), jhPayParam.getOrderId(), jhPayParam.getProductName(), cb);
    }

    private void getExtraInfo(final Activity activity, final int realPayMoney, final String orderId, String productName, final IDispatcherCb cb) {
        // Modal, non-cancelable dialog that both response handlers dismiss.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "请稍候……", true, false);
        String time = String.valueOf(TimeUtil.unixTime());
        // Keys are joined with & in alphabetical order and include the pay sign; the MD5 of this
        // string goes out as the sign parameter.
        String signOriginData = "channel_id=" + mChannelId + "&game_channel_id=" + mGameChannelId + "&game_id=" + SdkInfo.getInstance().getGameId() + "&order_sn=" + orderId + "&pay_sign=" + SdkInfo.getInstance().getPaySign() + "&time=" + time;
        String sign = Security.generateMD5String(signOriginData);

        // Mirrors the values later passed to the SDK pay call, JSON- and URL-encoded into
        // extra_info.
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("roleId", payRoleId);
        extraInfo.put("roleName", payRoleName);
        extraInfo.put("grade", grade);
        extraInfo.put("callbackInfo", orderId);
        // Money is divided by 100 with integer division, so 600 becomes 6.
        extraInfo.put("amount", realPayMoney / 100);
        extraInfo.put("serverId", payServerId);
        extraInfo.put("notifyUrl", payNotifyUrl);
        extraInfo.put("cpOrderId", orderId);
        extraInfo.put("accountId", accountId);
        extraInfo.put("signType", paySignType);

        RequestParams params = new RequestParams();
        params.put("game_id", SdkInfo.getInstance().getGameId());
        params.put("channel_id", mChannelId);
        params.put("game_channel_id", mGameChannelId);
        params.put("order_sn", orderId);
        params.put("time", time);
        params.put("extra_info", PostParamUtil.mapJsonURLEncodeString(extraInfo));
        params.put("sign", sign);

        Log.d("params:\n" + params);

        String url = UrlInfo.getExtraInfoUrl();

        AsyncHttpClientInstance.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                progressDialog.dismiss();
                try {
                    // A ret other than 1, a missing ret, or a missing content.sign all end in code
                    // 11.
                    int ret = response.getInt("ret");
                    if (ret != 1) {
                        Log.e("getExtraInfo fail. response json=" + response);
                        cb.onFinished(11, null);
                    } else {
                        Log.e("getExtraInfo success. response json=" + response);
                        String sign = response.getJSONObject("content").getString("sign");

                        SDKParams sdkParams = new SDKParams();
                        sdkParams.put("callbackInfo", orderId);
                        sdkParams.put("serverId", payServerId);
                        sdkParams.put("roleId", payRoleId);
                        sdkParams.put("roleName", payRoleName);
                        // Grade and amount go to the SDK as strings here, while extraInfo holds
                        // them as numbers.
                        sdkParams.put("grade", String.valueOf(grade));
                        sdkParams.put("notifyUrl", payNotifyUrl);
                        sdkParams.put("amount", String.valueOf(realPayMoney / 100));
                        sdkParams.put("cpOrderId", orderId);
                        sdkParams.put("accountId", accountId);
                        sdkParams.put("signType", paySignType);
                        sdkParams.put("sign", sign);

                        // The outcome arrives as event 7 or 8 on eventReceiver.
                        UCGameSdk.defaultSdk().pay(activity, sdkParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cb.onFinished(11, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Log.e("getExtraInfo fail. response String=" + responseString + "\nthrowable=" + throwable.getMessage());
                cb.onFinished(11, null);
            }
        });
    }


    @Override
    public void uploadUserData(Activity activity, UserUploadParam jhUserParam) {
        super.uploadUserData(activity, jhUserParam);

        try {
            Log.d("UC uploadUserData: " + jhUserParam);
            SDKParams params = new SDKParams();
            // grade is stored before any SDK call, so it is kept even when submission throws or
            // the action type is skipped.
            grade = jhUserParam.getRoleLevel();
            params.put("roleId", jhUserParam.getRoleId());
            params.put("roleName", jhUserParam.getRoleName());
            params.put("roleLevel", grade);
            params.put("roleCTime", jhUserParam.getRoleCreateTime());
            params.put("zoneId", jhUserParam.getServerId());
            params.put("zoneName", jhUserParam.getServerName());

            int action = jhUserParam.getActionType();
            // Only action types 1 and 3 submit role data to the SDK; any other type only updates
            // grade.
            switch (action) {
                case 1:
                case 3:
                    Log.d("uc extraData: " + params.toString());
                    UCGameSdk.defaultSdk().submitRoleData(activity, params);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UC uploadUserData, error: " + e.getMessage());
        }

    }

    @Override
    public void exit(Activity activity, IDispatcherCb cb) {
        Log.d("exit activity =" + activity);
        Log.i("uc exit");
        exitCb = cb;
        try {
            // The outcome arrives as event 15 or 16; a thrown exception reports code 26 at once.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("uc exit fail");
            cb.onFinished(26, null);
        }
    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() { // 初始化成功
            Log.d("初始化成功");
            // Relies on init having set initCb before the SDK was initialised.
            initCb.onFinished(0, null);
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) { // 初始化失败
            Log.d("初始化失败 : " + msg);
            initCb.onFinished(8, null);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) { // 登录成功
            Log.d("登录成功");
            // uid and name are fixed literals; only the session id comes from the SDK, and
            // accountId is set separately in onLoginRsp.
            userInfo = new UserInfo();
            userInfo.uid = "uid";
            userInfo.name = "name";
            userInfo.sessionID = sid;
            JSONObject userParam = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mGameChannelId, false, "");
            Log.d("uc login success, userInfo: " + userInfo);

            // The JSON built by JsonMaker carries the session id and mGameChannelId to the login
            // callback.
            loginCb.onFinished(0, userParam);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) { // 登录失败
            Log.d("登录失败" + msg);
            loginCb.onFinished(4, null);
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) { // 订单生成
            // Reports 0 when an order is created, since, as the log says, the client gets no
            // pay-success event and the server callback decides the result.
            if (orderInfo != null) {
                Log.d("此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准");
                payCb.onFinished(0, null);
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) { // 支付界面退出
            // Closing the pay screen reports nothing to payCb.
            Log.d("支付界面退出");
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            Log.d("注销成功");
            // A null logoutCb means no logout() call is pending, so the logout began inside the SDK
            // and goes to the account listener instead.
            if (logoutCb != null) {
                // Reset so that a later SDK-started logout reaches the account listener.
                logoutCb.onFinished(22, null);
                logoutCb = null;
            } else if (accountActionListener != null)
                accountActionListener.onAccountLogout();
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Log.d("注销失败");
            // A failure with no pending logout call is only logged.
            if (logoutCb != null) {
                logoutCb.onFinished(23, null);
                logoutCb = null;
            }
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            Log.d("退出成功");
            try {
                // Both exit outcomes report code 25; content 32 here and 33 for a cancel tell them
                // apart.
                JSONObject cbJSon = new JSONObject();
                cbJSon.put("msg", "退出游戏");
                cbJSon.put("content", 32);
                cbJSon.put("extra", "");
                exitCb.onFinished(25, cbJSon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            Log.d("取消退出，选择继续游戏");
            try {
                JSONObject cbJSon = new JSONObject();
                cbJSon.put("msg", "继续游戏");
                cbJSon.put("content", 33);
                cbJSon.put("extra", "");
                exitCb.onFinished(25, cbJSon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Activity activity) {
        Log.d("onCreate activity =" + activity);
        super.onCreate(activity);

        // The flag check only logs; creation continues the same either way.
        Intent intent = activity.getIntent();
        int launchFlags = intent.getFlags();
        if ((launchFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.d("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
        }
    }

    @Override
    public void getPlayerInfo(Activity activity, IDispatcherCb cb) {
        Log.d("UC getPlayerInfo");
        // Reports code 43 with an empty JSON object without calling the SDK.
        JSONObject js = new JSONObject();
        cb.onFinished(43, js);
    }
}
