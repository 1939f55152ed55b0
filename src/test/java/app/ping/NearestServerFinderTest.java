/*
 * Saves servers in three rounds through SpeedTestRepository and asks NearestServerFinder for a
 * point in Kyiv after each round. Each round adds a stronger kind of match. The finder's result is
 * caught in an AtomicReference and waited for with waitUntil.
 */
package app.ping;

import static com.evnolix.speedtest.TestSupport.offMain;
import static com.evnolix.speedtest.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.location.Location;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evnolix.speedtest.TestSupport;

import speedtest.model.SpeedTestServer;
import speedtest.repository.SpeedTestRepository;

@RunWith(RobolectricTestRunner.class)
public class NearestServerFinderTest {
    @Rule
    public final TestSupport.StandIn server = new TestSupport.StandIn();

    @Test
    public void prefersTheCityThenTheRegionThenTheClosestServerAndAttachesThePublicAddress() throws Exception {
        save(server(1, "Lviv", 49.84, 24.03), server(2, "Kharkiv", 49.99, 36.23), server(3, "Odesa", 46.48, 30.72));
        // No name matches yet, so distance decides: Kharkiv lies nearer the point than Odesa or
        // Lviv.
        assertEquals("Kharkiv", nearest().getName());
        save(server(4, "Kyiv City", 46.48, 30.72));
        // Kyiv City matches the finder's third argument and wins, although it sits at Odesa's
        // position, farther away than Kharkiv.
        assertEquals("Kyiv City", nearest().getName());
        save(server(5, "Kyiv", 49.84, 24.03));
        SpeedTestServer nearest = nearest();
        // A server named as the second argument outranks the third-argument match, here despite
        // sitting at Lviv's position.
        assertEquals("Kyiv", nearest.getName());
        // server never sets an ip, so the finder is expected to fill it in.
        assertEquals("127.0.0.1", nearest.getIp());
    }

    private static SpeedTestServer nearest() {
        Location kyiv = new Location("");
        kyiv.setLatitude(50.45);
        kyiv.setLongitude(30.52);
        AtomicReference<SpeedTestServer> found = new AtomicReference<>();
        new NearestServerFinder("UA", "Kyiv", "Kyiv City", kyiv).resolveServer().subscribe(found::set);
        waitUntil(() -> found.get() != null);
        return found.get();
    }

    private static void save(SpeedTestServer... servers) throws Exception {
        offMain(() -> {
            SpeedTestRepository.instance.saveServers(List.of(servers));
            return null;
        });
    }

    private static SpeedTestServer server(int id, String name, double latitude, double longitude) {
        SpeedTestServer server = new SpeedTestServer();
        server.setId(id);
        server.setCountryCode("UA");
        server.setName(name);
        server.setLatitude(latitude);
        server.setLongitude(longitude);
        return server;
    }
}
