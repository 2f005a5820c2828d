/*
 * Loads one JSON settings object when the class is first used and gives every caller that same
 * object, which the getters read key by key.
 */
package com.ijunhai.sdk.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's settings, read once from the class-path resource channel_config.json.
 */
public class SdkInfo {
    /**
     * Built while the class loads, so a read failure escapes as an initialisation error and later
     * uses of the class fail too.
     */
    private static final SdkInfo instance = new SdkInfo();
    private final JSONObject config;

    private SdkInfo() {
        try (InputStream in = SdkInfo.class.getResourceAsStream("/channel_config.json")) {
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("channel_config.json cannot be read", e);
        }
    }

    public static SdkInfo getInstance() {
        return instance;
    }

    public JSONObject getConfig() {
        return config;
    }

    public String getGameId() {
        // optString gives an empty string, not null, when the key is absent.
        return config.optString("GAME_ID");
    }

    public String getPaySign() {
        return config.optString("PAY_SIGN");
    }
}
