package app.http;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

/**
 * The returned response is not closed here, so the caller owns it and its body.
 */
public final class HttpCallKt {

    // Builds a request for the given URL and executes it synchronously on this client.
    @NotNull
    public static final Response fetchResponse(@NotNull OkHttpClient client, @NotNull String url) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        return client.newCall(requestBuilder.build()).execute();
    }
}
