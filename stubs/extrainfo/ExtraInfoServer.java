/* Replacement for the maker's extra-info server, a part of its back end that can't be had here: it
 * checks a payment request's sign with the game's pay sign and signs the request's extra info. */
package extrainfo;

import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;
import com.ijunhai.sdk.common.util.UrlInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraInfoServer {

    public static HttpServer start(String url, String paySign, String secret) throws IOException {
        URI uri = URI.create(url);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> answer(exchange, paySign, secret));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(UrlInfo.getExtraInfoUrl(), SdkInfo.getInstance().getPaySign(), UUID.randomUUID().toString());
    }

    private static void answer(HttpExchange exchange, String paySign, String secret) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        String answer;
        try {
            String signOriginData = "channel_id=" + field(form, "channel_id") + "&game_channel_id=" + field(form, "game_channel_id")
                    + "&game_id=" + field(form, "game_id") + "&order_sn=" + field(form, "order_sn")
                    + "&pay_sign=" + paySign + "&time=" + field(form, "time");
            if (!Security.generateMD5String(signOriginData).equals(field(form, "sign"))) {
                throw new IllegalArgumentException("wrong sign");
            }
            JSONObject extraInfo = new JSONObject(URLDecoder.decode(field(form, "extra_info"), StandardCharsets.UTF_8));
            TreeSet<String> keys = new TreeSet<>();
            extraInfo.keys().forEachRemaining(keys::add);
            StringJoiner pairs = new StringJoiner("&");
            for (String key : keys) {
                pairs.add(key + "=" + extraInfo.get(key));
            }
            String sign = Security.generateMD5String(pairs + secret);
            answer = new JSONObject().put("ret", 1).put("content", new JSONObject().put("sign", sign)).toString();
        } catch (IllegalArgumentException | JSONException e) {
            answer = "{\"ret\":0,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        System.out.println("extra-info server: " + form + " -> " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }
}
