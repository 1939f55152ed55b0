/*
 * Fetches a JSON document from the configured IP info URL and emits it as an IpInfo through an
 * RxJava Single. SpeedTestRepository.fetchIpInfo wraps the shared instance in Single.create on the
 * io scheduler, so the blocking request runs off the main thread. A successful body is read in
 * full, parsed as JSON and passed to the IpInfo constructor. Any other status ends in a generic
 * error.
 */
package speedtest.repository;

import com.evnolix.speedtest.presentation.c.StreamUtilsKt;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.http.HttpCallKt;
import app.speed.test.BuildConfig;
import speedtest.model.IpInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class IpInfoFetcher implements SingleOnSubscribe<IpInfo> {
    @Override
    public final void subscribe(SingleEmitter<IpInfo> emitter) throws IOException, JSONException {
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        // Builds a new client for each subscription with only a 10 second connect timeout, so
        // reads use OkHttp's default timeout.
        OkHttpClient.Builder builder = (new OkHttpClient.Builder()).connectTimeout(10L, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        String url = BuildConfig.IP_INFO_URL;
        // Exceptions thrown here, or later by the JSON parse, leave subscribe, and Single.create
        // delivers them to the emitter as errors.
        Response response = HttpCallKt.fetchResponse(client, url);
        // Once the subscriber has disposed, nothing is emitted, but the response is still closed
        // below.
        if (!emitter.isDisposed()) {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                String text = null;
                // A missing body or stream leaves text null.
                if (body != null) {
                    InputStream it = body.byteStream();
                    if (it != null) {
                        text = StreamUtilsKt.readTextAndClose(it);
                    }
                }

                emitter.onSuccess(new IpInfo(new JSONObject(text)));
            } else {
                emitter.onError(new Exception("Speedtest Unknown Exception"));
            }
        }
        // Releases the connection where the body was not read.
        response.close();
    }

    public static final IpInfoFetcher INSTANCE;

    static {
        INSTANCE = new IpInfoFetcher();
    }
}
