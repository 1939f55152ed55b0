/*
 * Downloads the XML server list, turns each server element into a SpeedTestServer and stores the
 * batch with SpeedTestRepository.saveServers. SpeedTestRepository.fetchServers wraps the shared
 * instance in Completable.create on the io scheduler, so the request, the parsing and the database
 * insert all run off the main thread. The emitter completes only after a non-empty list is saved.
 * An empty list, a failed status, a missing body or an I/O failure end in an error. Other
 * exceptions, such as malformed XML or a missing attribute, leave subscribe and are passed to the
 * emitter by Completable.create.
 */
package speedtest.repository;

import com.evnolix.speedtest.presentation.c.StreamUtilsKt;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.http.HttpCallKt;
import app.speed.test.BuildConfig;
import speedtest.model.SpeedTestServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class ServerListFetcher implements CompletableOnSubscribe {
    @Override
    public final void subscribe(CompletableEmitter emitter) throws XmlPullParserException {
        Intrinsics.checkNotNullParameter(emitter, "emitter");

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Read and write timeouts of 20 seconds bound the download of the list body, unlike
            // IpInfoFetcher, which sets only a connect timeout.
            builder.connectTimeout(10L, TimeUnit.SECONDS);
            builder.readTimeout(20L, TimeUnit.SECONDS);
            builder.writeTimeout(20L, TimeUnit.SECONDS);
            // The interceptor logs at BODY level, so the whole XML list is written to the log on
            // every load.
            builder.addInterceptor(SpeedTestRepository.getLoggingInterceptor(SpeedTestRepository.instance));
            OkHttpClient client = builder.build();
            String url = BuildConfig.SERVER_LIST_URL;
            Response response = HttpCallKt.fetchResponse(client, url);
            // Another status, or no body, fails the load like a failed connection does.
            if (!response.isSuccessful()) {
                response.close();
                // This IOException is caught by the outer handler and reported to the emitter.
                throw new IOException("Server list status " + response.code());
            }

            ResponseBody body = response.body();
            InputStream is;
            if (body != null) {
                is = body.byteStream();
            } else {
                is = null;
            }

            if (is == null) {
                throw new IOException("Server list without a body");
            }

            // Closes the stream like Kotlin's use(), keeping the original failure as cause
            Throwable failure = null;
            try {
                XmlPullParser parser = StreamUtilsKt.createXmlParser(is);
                // The parser's current event must be the start tag of settings. Otherwise require
                // throws XmlPullParserException, which the IOException handler does not catch.
                parser.require(XmlPullParser.START_TAG, null, "settings");
                parser.next();
                ArrayList<SpeedTestServer> servers = new ArrayList<>();
                String value;
                do {
                    // Only start tags named server become entries. End tags, text and other
                    // elements are passed over by the next() call below.
                    if (Intrinsics.areEqual(parser.getName(), "server") && parser.getEventType() == XmlPullParser.START_TAG) {
                        SpeedTestServer server = new SpeedTestServer();
                        value = parser.getAttributeValue(null, "id");
                        // A missing attribute makes this check throw, which fails the whole load
                        // instead of skipping that one server.
                        Intrinsics.checkNotNullExpressionValue(value, "parser.getAttributeValue(null, \"id\")");
                        // parseInt throws NumberFormatException for a non-integer id such as
                        // "12a", and parseDouble does the same for lat and lon.
                        server.setId(Integer.parseInt(value));
                        value = parser.getAttributeValue(null, "cc");
                        Intrinsics.checkNotNullExpressionValue(value, "parser.getAttributeValue(null, \"cc\")");
                        server.setCountryCode(value);
                        value = parser.getAttributeValue(null, "country");
                        Intrinsics.checkNotNullExpressionValue(value, "parser.getAttributeValue(null, \"country\")");
                        server.setCountry(value);
                        value = parser.getAttributeValue(null, "host");
                        Intrinsics.checkNotNullExpressionValue(value, "parser.getAttributeValue(null, \"host\")");
                        server.setHost(value);
                        value = parser.getAttributeValue(null, "lat");
                        Intrinsics.checkNotNullExpressionValue(value, "parser.getAttributeValue(null, \"lat\")");
                        server.setLatitude(Double.parseDouble(value));
                        value = parser.getAttributeValue(null, "lon");
                        Intrinsics.checkNotNullExpressionValue(value, "parser.getAttributeValue(null, \"lon\")");
                        server.setLongitude(Double.parseDouble(value));
                        value = parser.getAttributeValue(null, "name");
                        Intrinsics.checkNotNullExpressionValue(value, "parser.getAttributeValue(null, \"name\")");
                        server.setName(value);
                        value = parser.getAttributeValue(null, "sponsor");
                        Intrinsics.checkNotNullExpressionValue(value, "parser.getAttributeValue(null, \"sponsor\")");
                        server.setSponsor(value);
                        value = parser.getAttributeValue(null, "url");
                        Intrinsics.checkNotNullExpressionValue(value, "parser.getAttributeValue(null, \"url\")");
                        server.setUrl(value);
                        servers.add(server);
                    }

                    parser.next();
                } while (!Intrinsics.areEqual(parser.getName(), "servers") || parser.getEventType() != XmlPullParser.END_TAG);

                // After disposal the parsed list is dropped: nothing is saved and nothing is
                // emitted.
                if (!emitter.isDisposed()) {
                    // Zero servers counts as a failure, so saveServers is never called with an
                    // empty list.
                    if (servers.size() > 0) {
                        SpeedTestRepository.instance.saveServers(servers);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable("Error during loading servers"));
                    }
                }

            } catch (Throwable error) {
                failure = error;
                throw error;
            } finally {
                CloseableKt.closeFinally(is, failure);
            }
        } catch (IOException error) {
            if (!emitter.isDisposed()) {
                emitter.onError(error);
            }
        }
    }

    public static final ServerListFetcher INSTANCE;

    static {
        INSTANCE = new ServerListFetcher();
    }
}
