package app.ping;

import android.location.Location;

import com.evnolix.speedtest.presentation.c.StreamUtilsKt;

import f.a.r;
import f.a.s;
import f.a.u;

import g.t.i_2;
import g.y.d.g_2;

import h.a0;
import h.b0;
import h.v;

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
 * Pairs the chosen server with this device's public IP text, which ends up in the server's extra
 * note.
 */
public final class NearestServerFinder {

    private final String city;
    private final String countryCode;
    private final Location location;
    private final String region;

    public NearestServerFinder(@NotNull String countryCode, @NotNull String city, @NotNull String region, @NotNull Location location) {
        this.countryCode = countryCode;
        this.city = city;
        this.region = region;
        this.location = location;
    }

    private final r<String> fetchIp() {
        r<String> subscribed = r.a(PublicIpFetcher.INSTANCE).b(f.a.c0.a.c());
        r<String> single = subscribed.a(f.a.w.b.a.a());
        return single;
    }

    private final r<SpeedTestServer> findNearestServer() {
        r<SpeedTestServer> subscribed = r.a(new u<SpeedTestServer>() {
            @Override
            public final void a(s<SpeedTestServer> emitter) {
                // Prefer a server named after the city, then one named after the region, else the closest one.
                List<SpeedTestServer> servers = SpeedTestRepository.INSTANCE.getServersForCountry(countryCode);
                List<SpeedTestServer> matches = new ArrayList<>();
                Iterator<SpeedTestServer> iterator = servers.iterator();
                while (iterator.hasNext()) {
                    SpeedTestServer server = iterator.next();
                    // Servers are matched by name against the city string, not by coordinates.
                    if (g_2.a((Object) server.getName(), (Object) city)) {
                        matches.add(server);
                    }
                }
                SpeedTestServer nearest;
                // The region is tried only when no server name equals the city.
                if (matches.isEmpty()) {
                    matches = new ArrayList<>();
                    Iterator<SpeedTestServer> regionIterator = servers.iterator();
                    while (regionIterator.hasNext()) {
                        SpeedTestServer server = regionIterator.next();
                        if (g_2.a((Object) server.getName(), (Object) region)) {
                            matches.add(server);
                        }
                    }
                    if (matches.isEmpty()) {
                        Iterator<SpeedTestServer> candidates = servers.iterator();
                        SpeedTestServer closest;
                        // An empty server list leaves no closest server.
                        if (!candidates.hasNext()) {
                            closest = null;
                        } else {
                            closest = candidates.next();
                            // With a single server there is nothing to compare, so it is taken
                            // without computing any distance.
                            if (candidates.hasNext()) {
                                // The provider string is empty because this Location only carries
                                // coordinates for distanceTo.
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
                                    // Only a strictly smaller distance replaces the current pick,
                                    // so on ties the earlier server in list order wins.
                                    if (Float.compare(closestDistance, candidateDistance) > 0) {
                                        closest = candidate;
                                        closestDistance = candidateDistance;
                                    }
                                } while (candidates.hasNext());
                            }
                        }
                        nearest = closest;
                        if (nearest == null) {
                            nearest = (SpeedTestServer) i_2.d(servers);
                        }
                    } else {
                        nearest = (SpeedTestServer) i_2.d(matches);
                    }
                } else {
                    nearest = (SpeedTestServer) i_2.d(matches);
                }
                if (!emitter.f()) {
                    emitter.a(nearest);
                }
            }
        }).b(f.a.c0.a.c());
        r<SpeedTestServer> single = subscribed.a(f.a.w.b.a.a());
        return single;
    }

    @NotNull
    public final r<SpeedTestServer> resolveServer() {
        // Emits only once both the server choice and the IP lookup have produced a value, and
        // fails if either fails.
        r<SpeedTestServer> zipped = r.a(findNearestServer(), fetchIp(), IpAttacher.INSTANCE);
        return zipped;
    }

    static final class PublicIpFetcher implements u<String> {
        public static final PublicIpFetcher INSTANCE = new PublicIpFetcher();

        PublicIpFetcher() {
        }

        @Override
        public final void a(@NotNull s<String> emitter) throws IOException {
            v.b builder = new v.b();
            builder.a(10, TimeUnit.SECONDS);
            a0 response = HttpCallKt.fetchResponse(builder.a(), "http://whatismyip.akamai.com/");
            if (!emitter.f()) {
                String text = null;
                // A non-successful response fails with "Speedtest Unknown Exception". A successful
                // one with no readable body fails with "Error".
                if (response.l()) {
                    b0 body = response.a();
                    if (body != null) {
                        InputStream stream = body.a();
                        if (stream != null) {
                            // The body is passed on exactly as read, with no trimming or
                            // validation.
                            text = StreamUtilsKt.readText$default(stream, null, 1, null);
                        }
                    }
                    if (text != null) {
                        emitter.a(text);
                        return;
                    }
                    emitter.a(new Exception("Error"));
                    return;
                }
                emitter.a(new Exception("Speedtest Unknown Exception"));
            }
        }
    }

    static final class IpAttacher<T1, T2, R> implements f.a.z.b {
        public static final IpAttacher INSTANCE = new IpAttacher<>();

        IpAttacher() {
        }

        @NotNull
        public final SpeedTestServer attachIp(@NotNull SpeedTestServer speedTestServer, @NotNull String ip) {
            // Mutates and returns the same server instance instead of a copy.
            speedTestServer.setExtraNote(ip);
            return speedTestServer;
        }

        @Override
        public Object a(Object server, Object ip) {
            SpeedTestServer speedTestServer = (SpeedTestServer) server;
            attachIp(speedTestServer, (String) ip);
            return speedTestServer;
        }
    }
}
