package app.http;

import h.a0;
import h.v;
import h.y;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

/**
 * The returned response is not closed here, so the caller owns it and its body.
 */
public final class HttpCallKt {

    // Builds a request for the given URL and executes it synchronously on this client.
    @NotNull
    public static final a0 fetchResponse(@NotNull v makeCall, @NotNull String url) throws IOException {
        y.a requestBuilder = new y.a();
        requestBuilder.b(url);
        return makeCall.a(requestBuilder.a()).f();
    }
}
