/*
 * Serializes a string-keyed map with org.json and form-encodes the text as UTF-8.
 */
package com.ijunhai.sdk.common.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class PostParamUtil {
    /**
     * The map as one JSON object, URL-encoded to travel as a single request parameter.
     */
    public static String mapJsonURLEncodeString(Map<String, Object> map) {
        // Form encoding turns a space into + and { into %7B.
        return URLEncoder.encode(new JSONObject(map).toString(), StandardCharsets.UTF_8);
    }
}
