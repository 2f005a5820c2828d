/*
 * Builds the login answer JSON with fixed key names and wraps org.json's checked exception.
 */
package prj.chameleon.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON that the game receives from the channel.
 */
public class JsonMaker {
    public static JSONObject makeLoginResponse(String uid, String name, String sessionID, String gameChannelId, boolean isGuest, String others) {
        try {
            // put with a null value drops the key, so a null uid or others leaves that field out.
            return new JSONObject().put("uid", uid).put("name", name).put("session_id", sessionID)
                    .put("game_channel_id", gameChannelId).put("guest", isGuest).put("others", others);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
