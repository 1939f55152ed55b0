/*
 * Drives MainActivity's test tab under Robolectric against the HTTP server that the StandIn rule
 * opens for each test, and checks both what the labels show and what reaches the history table.
 * Each test starts the activity with startOnTestTab, clicks the start button, then polls labels
 * with waitUntil, which keeps the main looper running between checks. The failure cases edit the
 * first stored server for country code UA and write it back with saveOver before clicking, so the
 * run takes its host or URL from the edited row. Database reads always go through offMain.
 */
package com.evnolix.speedtest;

import static com.evnolix.speedtest.TestSupport.offMain;
import static com.evnolix.speedtest.TestSupport.startOnTestTab;
import static com.evnolix.speedtest.TestSupport.text;
import static com.evnolix.speedtest.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evnolix.speedtest.presentation.features.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import speedtest.model.SpeedTestResult;
import speedtest.model.SpeedTestServer;
import speedtest.repository.SpeedTestRepository;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestFragmentTest {
    /**
     * JUnit starts a fresh server before each test method and stops it after; a test that calls
     * stop() itself leaves after() nothing to do, because the field is then null.
     */
    @Rule
    public final TestSupport.StandIn server = new TestSupport.StandIn();

    @Test
    public void startRunsTheWholeTestAndSavesItsFigures() throws Exception {
        MainActivity activity = startOnTestTab();
        activity.findViewById(R.id.btnStartTest).performClick();

        waitUntil(() -> text(activity, R.id.locationValue).equals("Kyiv"));
        waitUntil(() -> text(activity, R.id.hostValue).equals("127.0.0.1 (127.0.0.1)"));
        // Only the form is required here, since the measured milliseconds vary from run to run.
        waitUntil(() -> text(activity, R.id.pingValue).matches("\\d+ ms"));
        // The sets gather every distinct text the labels pass through during the run;
        // LinkedHashSet keeps the order seen, so a failure message lists the progression.
        Set<String> downloads = new LinkedHashSet<>();
        Set<String> uploads = new LinkedHashSet<>();
        waitUntil(() -> {
            downloads.add(text(activity, R.id.downloadValue));
            uploads.add(text(activity, R.id.uploadValue));
            // The loop samples both labels on each pass and ends once the start button is enabled
            // again, which the test takes as the end of the run.
            return activity.findViewById(R.id.btnStartTest).isEnabled();
        });
        // The blank text before the first figure is not a report, so at least two real figures
        // must remain; for example {"", "3.10 Mbps", "7.42 Mbps"} counts as two.
        downloads.remove("");
        uploads.remove("");
        assertTrue("download reports " + downloads, downloads.size() >= 2);
        assertTrue("upload reports " + uploads, uploads.size() >= 2);

        // The history is polled rather than read once, so the test does not depend on the save
        // finishing before the button comes back; BooleanSupplier cannot throw checked exceptions,
        // so they are rethrown as AssertionError.
        waitUntil(() -> {
            try {
                return offMain(() -> SpeedTestRepository.instance.getDatabase().historyDao().getAll()).size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        SpeedTestResult saved = offMain(() -> SpeedTestRepository.instance.getDatabase().historyDao().getAll()).get(0);
        // The stored host is the host and port joined by a colon, not the host label's text.
        assertEquals("127.0.0.1:18089", saved.getHost());
        // Figures must match the labels exactly: the ping is the number plus " ms", and speeds
        // have two decimals in Locale.US, so a stored 12.3456 shows as "12.35 Mbps" whatever the
        // device locale.
        assertEquals(text(activity, R.id.pingValue), saved.getPing() + " ms");
        assertEquals(text(activity, R.id.downloadValue), String.format(Locale.US, "%.2f Mbps", saved.getDownloadSpeed()));
        assertEquals(text(activity, R.id.uploadValue), String.format(Locale.US, "%.2f Mbps", saved.getUploadSpeed()));
    }

    @Test
    public void showsTheServerErrorWhenTheLocationCannotBeFetched() {
        MainActivity activity = startOnTestTab();
        // With the server stopped before the click, fetching the location fails, and the host
        // label must show the server_error string.
        server.stop();
        activity.findViewById(R.id.btnStartTest).performClick();
        waitUntil(() -> text(activity, R.id.hostValue).equals(activity.getString(R.string.server_error)));
    }

    @Test
    public void showsThePingErrorWhenTheServerDoesNotAnswerPing() throws Exception {
        MainActivity activity = startOnTestTab();
        SpeedTestServer kyiv = offMain(() -> SpeedTestRepository.instance.getServersByCountry("UA")).get(0);
        // Ping refuses the broadcast address without sending anything.
        kyiv.setHost("255.255.255.255");
        saveOver(kyiv);
        activity.findViewById(R.id.btnStartTest).performClick();
        waitUntil(() -> text(activity, R.id.pingValue).equals(activity.getString(R.string.ping_error)));
    }

    @Test
    public void showsTheServerErrorWhenTheDownloadOrTheUploadFails() throws Exception {
        MainActivity activity = startOnTestTab();
        SpeedTestServer kyiv = offMain(() -> SpeedTestRepository.instance.getServersByCountry("UA")).get(0);
        // Nothing listens on port 1, so the download's connection is refused.
        kyiv.setUrl("http://127.0.0.1:1/speedtest/upload.php");
        saveOver(kyiv);
        activity.findViewById(R.id.btnStartTest).performClick();
        // Waiting for the button as well ensures that the first run has finished before the server
        // row is changed again.
        waitUntil(() -> text(activity, R.id.hostValue).equals(activity.getString(R.string.server_error))
                && activity.findViewById(R.id.btnStartTest).isEnabled());

        // Port 0 takes any free port; requests that are not POST get the download body, so only
        // the upload fails, with status 500.
        HttpServer uploadFails = TestSupport.failing(0, "POST", 500);
        try {
            kyiv.setUrl("http://127.0.0.1:" + uploadFails.getAddress().getPort() + "/speedtest/upload.php");
            saveOver(kyiv);
            activity.findViewById(R.id.btnStartTest).performClick();
            // A download figure on screen shows that the run got past the download, so the error
            // that follows comes from the upload.
            waitUntil(() -> !text(activity, R.id.downloadValue).isEmpty());
            waitUntil(() -> text(activity, R.id.hostValue).equals(activity.getString(R.string.server_error))
                    && activity.findViewById(R.id.btnStartTest).isEnabled());
            // Neither failed run may save a result, so the history stays empty.
            assertTrue(offMain(() -> SpeedTestRepository.instance.getDatabase().historyDao().getAll()).isEmpty());
        } finally {
            // Stopped with no delay in finally, so a failed assertion still frees the port.
            uploadFails.stop(0);
        }
    }

    /** Saves the changed server over its stored row (the test city picks it). */
    private static void saveOver(SpeedTestServer server) throws Exception {
        // saveServers replaces the row with the same id, as RepositoryTest checks; the Callable
        // returns null only because offMain needs a value.
        offMain(() -> {
            SpeedTestRepository.instance.saveServers(List.of(server));
            return null;
        });
    }
}
