/*
 * Drives the history tab of a live MainActivity. Results are saved by running SpeedTestRunner on
 * preset figures, and the test then reads the rows of historyListView and clicks each sort header.
 * A second test covers the empty history, whose container leads back to the test tab. Each test
 * starts once the start button is shown and ends by finishing and destroying the activity.
 */
package com.evnolix.speedtest;

import static com.evnolix.speedtest.TestSupport.current;
import static com.evnolix.speedtest.TestSupport.offMain;
import static com.evnolix.speedtest.TestSupport.shown;
import static com.evnolix.speedtest.TestSupport.text;
import static com.evnolix.speedtest.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evnolix.speedtest.presentation.features.main.MainActivity;
import com.evnolix.speedtest.presentation.features.speedtest.SpeedTestFragment;
import com.evnolix.speedtest.presentation.features.speedtest.SpeedTestSettings;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ping.SpeedTestRunner;
import speedtest.model.SpeedTestServer;
import speedtest.repository.SpeedTestRepository;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    @Rule
    public final TestSupport.StandIn server = new TestSupport.StandIn();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startOnTestTab() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil(() -> shown(activity, R.id.btnStartTest));
    }

    @After
    public void stop() {
        activity.finish();
        // Driving the controller through pause, stop and destroy ends the activity's lifecycle
        // before the next test builds another one.
        controller.pause().stop().destroy();
    }

    @Test
    public void listsTheTestsNewestFirstAndSortsThemByEachColumn() throws Exception {
        saveTest(12, 50.5f, 20.25f);
        // The pause gives the two results different times, so newest first puts the ping-30 result
        // on top.
        Thread.sleep(5);
        saveTest(30, 80f, 5.5f);

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.tab_history);
        // Waiting for two laid-out rows makes sure both saved results are bound before they are
        // read.
        waitUntil(() -> shown(activity, R.id.historyListView)
                && ((RecyclerView) activity.findViewById(R.id.historyListView)).getChildCount() == 2);
        RecyclerView list = activity.findViewById(R.id.historyListView);
        // The date shows a two-digit day, a month word, a four-digit year, and then hours and
        // minutes.
        assertTrue(text(list.getChildAt(0), R.id.test_date).matches("\\d\\d \\w+ \\d{4} \\d\\d:\\d\\d"));
        assertEquals(List.of("30", "12"), column(list, R.id.test_ping));
        // Speeds show two decimals, so 50.5 reads 50.50.
        assertEquals(List.of("80.00", "50.50"), column(list, R.id.test_download_speed));

        // Upload sorts highest first, so 20.25 comes before 5.50.
        sortBy(list, R.id.sortByUpload, R.id.sortByUploadIcon);
        assertEquals(List.of("20.25", "5.50"), column(list, R.id.test_upload_speed));
        sortBy(list, R.id.sortByPing, R.id.sortByPingIcon);
        // Ping sorts lowest first, the reverse of the speeds.
        assertEquals(List.of("12", "30"), column(list, R.id.test_ping));
        sortBy(list, R.id.sortByDownload, R.id.sortByDownloadIcon);
        assertEquals(List.of("80.00", "50.50"), column(list, R.id.test_download_speed));
        sortBy(list, R.id.sortByDate, R.id.sortByDateIcon);
        // Sorting by date restores the newest-first order.
        assertEquals(List.of("30", "12"), column(list, R.id.test_ping));
    }

    @Test
    public void theEmptyHistoryOpensTheTestTabAndStartsATest() {
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        navigation.setSelectedItemId(R.id.tab_history);
        waitUntil(() -> shown(activity, R.id.emptyHistoryContainer));

        activity.findViewById(R.id.emptyHistoryContainer).performClick();
        // The click must both switch to SpeedTestFragment and show a location of Kyiv before the
        // tab is checked.
        waitUntil(() -> current(activity) instanceof SpeedTestFragment && text(activity, R.id.locationValue).equals("Kyiv"));
        assertEquals(R.id.tab_test, navigation.getSelectedItemId());
    }

    private void saveTest(int ping, float download, float upload) throws Exception {
        // The count taken before saving lets the wait below detect the new row, whatever the table
        // already holds.
        int before = offMain(() -> SpeedTestRepository.instance.getTestResults()).size();
        SpeedTestSettings test = new SpeedTestSettings();
        SpeedTestServer server = new SpeedTestServer();
        server.setHost("127.0.0.1");
        test.setServer(server);
        test.setPing(ping);
        test.setDownloadSpeed(download);
        test.setUploadSpeed(upload);
        new SpeedTestRunner(test).start();
        waitUntil(() -> {
            try {
                return offMain(() -> SpeedTestRepository.instance.getTestResults()).size() > before;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private void sortBy(RecyclerView list, int sortView, int icon) {
        activity.findViewById(sortView).performClick();
        // isLayoutRequested clears once the list has laid out the re-sorted rows.
        waitUntil(() -> !list.isLayoutRequested());
        for (int other : new int[]{R.id.sortByDateIcon, R.id.sortByDownloadIcon, R.id.sortByUploadIcon, R.id.sortByPingIcon}) {
            // Exactly one sort icon, the clicked column's, is visible after each click.
            assertEquals(other == icon, activity.findViewById(other).getVisibility() == View.VISIBLE);
        }
    }

    private static List<String> column(RecyclerView list, int id) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads only the attached child views, so it sees just the rows laid out on screen.
            values.add(text(list.getChildAt(i), id));
        }
        return values;
    }
}
