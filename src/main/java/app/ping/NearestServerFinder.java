/*
 * Picks a speed-test server for a country and tags it with the device's public IP. One Single
 * chooses from the repository's list for the country code: it matches server names against the
 * city, then the region, then falls back to the server closest to the given location. Another
 * Single fetches the IP text over HTTP. resolveServer zips the two, so both run on io threads, the
 * result arrives on the main thread only after both succeed, and an error in either one fails it.
 */
package app.ping;

import android.location.Location;

import com.evnolix.speedtest.presentation.c.StreamUtilsKt;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.speed.test.BuildConfig;

import app.http.HttpCallKt;
import speedtest.model.SpeedTestServer;
import speedtest.repository.SpeedTestRepository;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Pairs the chosen server with this device's public IP text, which ends up in the server's ip.
 */
public final class NearestServerFinder {

    /**
     * Compared by exact, case-sensitive equality with server names; when several servers share the
     * name, the first in list order wins.
     */
    private final String city;
    private final String countryCode;
    /**
     * Reference point for distanceTo, used only when no server name equals the city or the region.
     */
    private final Location location;
    private final String region;

    public NearestServerFinder(@NotNull String countryCode, @NotNull String city, @NotNull String region, @NotNull Location location) {
        this.countryCode = countryCode;
        this.city = city;
        this.region = region;
        this.location = location;
    }

    private final Single<String> fetchIp() {
        Single<String> subscribed = Single.create(PublicIpFetcher.INSTANCE).subscribeOn(Schedulers.io());
        Single<String> single = subscribed.observeOn(AndroidSchedulers.mainThread());
        return single;
    }

    /**
     * If the country has no servers, first() on the empty list throws NoSuchElementException,
     * which Single.create passes to the subscriber as an error.
     */
    private final Single<SpeedTestServer> findNearestServer() {
        Single<SpeedTestServer> subscribed = Single.create(new SingleOnSubscribe<SpeedTestServer>() {
            @Override
            public final void subscribe(SingleEmitter<SpeedTestServer> emitter) {
                // Prefer a server named after the city, then one named after the region, else the closest one.
                List<SpeedTestServer> servers = SpeedTestRepository.instance.getServersByCountry(countryCode);
                List<SpeedTestServer> matches = new ArrayList<>();
                Iterator<SpeedTestServer> iterator = servers.iterator();
                while (iterator.hasNext()) {
                    SpeedTestServer server = iterator.next();
                    if (Intrinsics.areEqual(server.getName(), city)) {
                        matches.add(server);
                    }
                }
                SpeedTestServer nearest;
                if (matches.isEmpty()) {
                    matches = new ArrayList<>();
                    Iterator<SpeedTestServer> regionIterator = servers.iterator();
                    while (regionIterator.hasNext()) {
                        SpeedTestServer server = regionIterator.next();
                        if (Intrinsics.areEqual(server.getName(), region)) {
                            matches.add(server);
                        }
                    }
                    if (matches.isEmpty()) {
                        Iterator<SpeedTestServer> candidates = servers.iterator();
                        SpeedTestServer closest;
                        if (!candidates.hasNext()) {
                            closest = null;
                        } else {
                            closest = candidates.next();
                            if (candidates.hasNext()) {
                                // Wrapping the server's coordinates in a Location lets distanceTo
                                // give the distance in meters from the device's location.
                                Location closestLocation = new Location("");
                                closestLocation.setLatitude(closest.getLatitude());
                                closestLocation.setLongitude(closest.getLongitude());
                                float closestDistance = location.distanceTo(closestLocation);
                                do {
                                    SpeedTestServer candidate = candidates.next();
                                    Location candidateLocation = new Location("");
                                    candidateLocation.setLatitude(candidate.getLatitude());
                                    candidateLocation.setLongitude(candidate.getLongitude());
                                    float candidateDistance = location.distanceTo(candidateLocation);
                                    // Only a strictly smaller distance replaces the current best,
                                    // so on a tie the earlier server stays; for example, distances
                                    // 5000, 3000, 3000 pick the second server.
                                    if (Float.compare(closestDistance, candidateDistance) > 0) {
                                        closest = candidate;
                                        closestDistance = candidateDistance;
                                    }
                                } while (candidates.hasNext());
                            }
                        }
                        nearest = closest;
                        if (nearest == null) {
                            nearest = CollectionsKt.first(servers);
                        }
                    } else {
                        nearest = CollectionsKt.first(matches);
                    }
                } else {
                    nearest = CollectionsKt.first(matches);
                }
                // A disposed emitter gets no value, though the repository lookup has already run.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(nearest);
                }
            }
        }).subscribeOn(Schedulers.io());
        Single<SpeedTestServer> single = subscribed.observeOn(AndroidSchedulers.mainThread());
        return single;
    }

    @NotNull
    public final Single<SpeedTestServer> resolveServer() {
        // Argument order matters: zip hands IpAttacher the server first and the IP second, which
        // matches the casts in apply.
        Single<SpeedTestServer> zipped = Single.zip(findNearestServer(), fetchIp(), IpAttacher.INSTANCE);
        return zipped;
    }

    /**
     * Fetches the public IP text synchronously with a 10-second connect timeout; an IOException
     * from the call leaves subscribe and reaches the subscriber as an error.
     */
    static final class PublicIpFetcher implements SingleOnSubscribe<String> {
        public static final PublicIpFetcher INSTANCE = new PublicIpFetcher();

        PublicIpFetcher() {
        }

        @Override
        public final void subscribe(@NotNull SingleEmitter<String> emitter) throws IOException {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10, TimeUnit.SECONDS);
            Response response = HttpCallKt.fetchResponse(builder.build(), BuildConfig.PUBLIC_IP_URL);
            // When the subscriber has gone, nothing is emitted and the response is only closed.
            if (!emitter.isDisposed()) {
                String text = null;
                // A non-2xx status fails with one message, while a 2xx reply with no readable body
                // text fails with another.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        InputStream stream = body.byteStream();
                        if (stream != null) {
                            text = StreamUtilsKt.readTextAndClose(stream);
                        }
                    }
                    if (text != null) {
                        emitter.onSuccess(text);
                        return;
                    }
                    emitter.onError(new Exception("Error"));
                    return;
                }
                emitter.onError(new Exception("Speedtest Unknown Exception"));
            }
            // Releases the connection where the body was not read.
            response.close();
        }
    }

    /**
     * Sets the ip on the server in place and returns the same object, so the value emitted by
     * resolveServer is the very instance produced by findNearestServer.
     */
    static final class IpAttacher<T1, T2, R> implements BiFunction {
        public static final IpAttacher INSTANCE = new IpAttacher<>();

        IpAttacher() {
        }

        @NotNull
        public final SpeedTestServer attachIp(@NotNull SpeedTestServer speedTestServer, @NotNull String ip) {
            speedTestServer.setIp(ip);
            return speedTestServer;
        }

        @Override
        public Object apply(Object server, Object ip) {
            SpeedTestServer speedTestServer = (SpeedTestServer) server;
            attachIp(speedTestServer, (String) ip);
            return speedTestServer;
        }
    }
}
