/*
 * initCfg copies the channel ids and orientation from the shared settings into protected fields
 * for subclasses, and the shown callers run it before onCreate and init. Asynchronous steps answer
 * through an IDispatcherCb. buy and uploadUserData only log unless a channel overrides them, and
 * onLoginRsp judges the game server's reply to a login.
 */
package prj.chameleon.channelapi;

import android.app.Activity;

import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserInfo;
import prj.chameleon.entity.UserUploadParam;

/**
 * Base of a channel adapter: the game calls these methods, and each channel overrides them.
 */
public abstract class SingleSDK {

    /**
     * This class's initCfg sets only landscape; cpID and channelGameID stay null here.
     */
    public static class Config {
        public String cpID;
        public String channelGameID;
        public boolean landscape;
    }

    protected final Config config = new Config();
    protected String mChannelId;
    protected String mGameChannelId;
    protected UserInfo userInfo;
    protected IAccountActionListener accountActionListener;

    public void initCfg() {
        JSONObject configJson = getConfigJson();
        // Absent keys give an empty string here and false for LANDSCAPE.
        mChannelId = configJson.optString("CHANNEL_ID");
        mGameChannelId = configJson.optString("GAME_CHANNEL_ID");
        config.landscape = configJson.optBoolean("LANDSCAPE");
    }

    public JSONObject getConfigJson() {
        return SdkInfo.getInstance().getConfig();
    }

    public void onCreate(Activity activity) {
        Log.d("onCreate");
    }

    public abstract void init(Activity activity, boolean isDebug, IDispatcherCb cb);

    public abstract void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener);

    /**
     * Checks the game server's answer to a login: true when it carries a loginInfo object.
     */
    public boolean onLoginRsp(String loginRsp) {
        try {
            // A loginInfo that is a string rather than an object also gives false, as does text
            // that is not JSON.
            return new JSONObject(loginRsp).optJSONObject("loginInfo") != null;
        } catch (JSONException e) {
            return false;
        }
    }

    public abstract void logout(Activity activity, IDispatcherCb cb);

    public void buy(Activity activity, PayParam payParam, IDispatcherCb cb) {
        // payParam must not be null, since its order id is read for the log.
        Log.d("buy " + payParam.getOrderId());
    }

    public void uploadUserData(Activity activity, UserUploadParam userParam) {
        Log.d("uploadUserData " + userParam.getRoleId());
    }

    public abstract void exit(Activity activity, IDispatcherCb cb);

    public abstract void getPlayerInfo(Activity activity, IDispatcherCb cb);
}
