/*
 * Exercises the data layer on the database behind SpeedTestRepository.instance, with every
 * database call run through offMain. One test checks that saving servers replaces rows by id and
 * that lookup goes by country code, one that a second history result with the same timestamp is
 * refused, and one that ConsumptionRepository's saved and added usage reaches a LiveData observer.
 * Kotlin suspend functions are called from Java inside runBlocking.
 */
package speedtest;

import static com.evnolix.speedtest.TestSupport.offMain;
import static com.evnolix.speedtest.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteConstraintException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import speedtest.model.DailyConsumption;
import speedtest.model.SpeedTestResult;
import speedtest.model.SpeedTestServer;
import speedtest.repository.ConsumptionRepository;
import speedtest.repository.SpeedTestRepository;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    private final SpeedTestRepository repository = SpeedTestRepository.instance;

    @Test
    public void serversComeBackByCountryCodeAndASecondSaveReplacesTheFirst() throws Exception {
        offMain(() -> {
            // Saving id 1 again replaces its row rather than adding one: UA keeps a single server,
            // now named "Kyiv 2", and the DE row is untouched.
            repository.saveServers(List.of(server(1, "UA", "Kyiv"), server(2, "DE", "Berlin")));
            repository.saveServers(List.of(server(1, "UA", "Kyiv 2")));
            return null;
        });
        List<SpeedTestServer> ukraine = offMain(() -> repository.getServersByCountry("UA"));
        assertEquals(1, ukraine.size());
        assertEquals("Kyiv 2", ukraine.get(0).getName());
        assertEquals("note", ukraine.get(0).getIp());
        assertEquals(1, offMain(() -> repository.getServersByCountry("DE")).size());
    }

    @Test
    public void aSecondTestResultWithTheSameDateIsRefused() throws Exception {
        SpeedTestResult result = new SpeedTestResult();
        // Both inserts share timestamp 1000, which the table refuses the second time.
        result.setTimestamp(1000L);
        offMain(() -> {
            repository.getDatabase().historyDao().insert(result);
            return null;
        });
        // offMain wraps the refusal in ExecutionException, so the SQLite constraint error is its
        // cause.
        ExecutionException refused = assertThrows(ExecutionException.class, () -> offMain(() -> {
            repository.getDatabase().historyDao().insert(result);
            return null;
        }));
        assertEquals(SQLiteConstraintException.class, refused.getCause().getClass());
        // The refused insert leaves the first row in place, so exactly one result remains.
        assertEquals(1, offMain(repository::getTestResults).size());
    }

    @Test
    public void aDaysUsageSavedThenAddedToReachesTheObserver() throws Exception {
        ConsumptionRepository usage = new ConsumptionRepository(repository.getDatabase().recordDao());
        List<List<DailyConsumption>> seen = new ArrayList<>();
        // observeForever needs no lifecycle; every value delivered is appended, so the latest can
        // be compared.
        usage.getDailyConsumptions().observeForever(seen::add);
        // From Java, the runBlocking block receives a continuation, which is passed straight to
        // both suspend calls.
        offMain(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> {
            usage.saveConsumption(new DailyConsumption("16-Dec-2026", 5L, 100L, 200L, 300L), continuation);
            // Adding 50 changes only the total: 300 + 50 = 350, while mobile stays 100 and Wi-Fi
            // stays 200.
            return usage.addUsage("16-Dec-2026", 50L, continuation);
        }));
        // Earlier lists may be delivered first, so only the latest value seen is compared.
        waitUntil(() -> !seen.isEmpty() && seen.get(seen.size() - 1).equals(
                List.of(new DailyConsumption("16-Dec-2026", 5L, 100L, 200L, 350L))));
    }

    /**
     * Every server built here has the same ip, so only the id, country code and name tell rows
     * apart.
     */
    private static SpeedTestServer server(int id, String countryCode, String name) {
        SpeedTestServer server = new SpeedTestServer();
        server.setId(id);
        server.setCountryCode(countryCode);
        server.setName(name);
        server.setIp("note");
        return server;
    }
}
