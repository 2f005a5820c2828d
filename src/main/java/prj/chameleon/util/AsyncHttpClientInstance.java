/*
 * Sends every POST through one static AsyncHttpClient that all callers share.
 */
package prj.chameleon.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The one HTTP client that the channel adapters share.
 */
public class AsyncHttpClientInstance {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        // Returns at once; the handler gets the reply later.
        client.post(url, params, handler);
    }
}
