/*
 * Checks the usage side of the app under Robolectric on a fixed screen size. The first test writes
 * three days of consumption straight through RecordDao, switches to the tab_speed tab, and
 * compares list rows, day and monthly totals, and chart points, then changes the spinner choice.
 * The second runs TrafficStatusService with Robolectric's TrafficStats, WifiManager and
 * NotificationManager shadows, grows the byte counters step by step, and reads today's record and
 * the posted notification's views after each step. The helpers day, notificationText and
 * chartValues turn records, notifications and chart data into plain values.
 */
package com.evnolix.speedtest;

import static com.evnolix.speedtest.TestSupport.offMain;
import static com.evnolix.speedtest.TestSupport.shown;
import static com.evnolix.speedtest.TestSupport.startOnTestTab;
import static com.evnolix.speedtest.TestSupport.text;
import static com.evnolix.speedtest.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.evnolix.speedtest.data.repository.database.PreferenceStore;
import com.evnolix.speedtest.data.repository.database.dao.RecordDao;
import com.evnolix.speedtest.presentation.c.DateFormatter;
import com.evnolix.speedtest.presentation.features.main.MainActivity;
import com.evnolix.speedtest.services.TrafficStatusService;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import speedtest.model.DailyConsumption;
import speedtest.repository.SpeedTestRepository;

/**
 * RecyclerView only creates children for rows that fit on screen, and the first test expects all
 * three rows as children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class UsageTest {
    @Rule
    public final TestSupport.StandIn server = new TestSupport.StandIn();

    /**
     * As the row texts show, the numbers after the day are one value that no assertion reads, then
     * mobile, Wi-Fi and total bytes; sizes print in steps of 1000, so 1_000_000 is "1.0 MB" and
     * 400_000 is "400 KB".
     */
    private static final DailyConsumption OLDEST = new DailyConsumption("14-Dec-2026", 1000, 1_000_000, 3_000_000, 4_000_000);
    private static final DailyConsumption MIDDLE = new DailyConsumption("15-Dec-2026", 2000, 2_500_000, 500_000, 3_000_000);
    private static final DailyConsumption NEWEST = new DailyConsumption("16-Dec-2026", 3000, 400_000, 1_200_000_000, 1_200_400_000);

    @Test
    public void theUsageTabShowsTheDaysTheTotalsAndTheChartOfTheChosenType() throws Exception {
        MainActivity activity = startOnTestTab();
        RecordDao records = SpeedTestRepository.instance.getDatabase().recordDao();
        // The records are inserted out of order, so the newest-first list below proves that the
        // app sorts them.
        offMain(() -> List.of(records.insert(MIDDLE, null), records.insert(NEWEST, null), records.insert(OLDEST, null)));

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.tab_speed);
        // The wait covers both the tab becoming visible and all three rows being bound.
        waitUntil(() -> shown(activity, R.id.activity_main_recycler_view)
                && ((RecyclerView) activity.findViewById(R.id.activity_main_recycler_view)).getChildCount() == 3);
        RecyclerView days = activity.findViewById(R.id.activity_main_recycler_view);
        // Expected rows, newest first; the columns are day, mobile, Wi-Fi and total.
        String[][] rows = {{"16-Dec-2026", "400 KB", "1.2 GB", "1.2 GB"}, {"15-Dec-2026", "2.5 MB", "500 KB", "3.0 MB"},
                {"14-Dec-2026", "1.0 MB", "3.0 MB", "4.0 MB"}};
        int[] columns = {R.id.row_daily_usage_date_tv, R.id.row_daily_usage_mobile_tv, R.id.row_daily_usage_wifi_tv, R.id.row_daily_usage_total_tv};
        for (int row = 0; row < rows.length; row++) {
            for (int column = 0; column < columns.length; column++) {
                assertEquals(rows[row][column], text(days.getChildAt(row), columns[column]));
            }
        }
        // The day figures come from the newest record, and the monthly ones add all three: mobile
        // 1.0 + 2.5 + 0.4 = 3.9 MB, and Wi-Fi 3.0 MB + 500 KB + 1.2 GB rounds to 1.2 GB.
        assertEquals("400 KB", text(activity, R.id.custom_graph_day_used_mobile_tv));
        assertEquals("1.2 GB", text(activity, R.id.custom_graph_day_used_wifi_tv));
        assertEquals("3.9 MB", text(activity, R.id.custom_graph_monthly_used_mobile_tv));
        assertEquals("1.2 GB", text(activity, R.id.custom_graph_monthly_used_wifi_tv));
        LineChart chart = activity.findViewById(R.id.custom_graph_line_chart);
        // The first data set holds one point per day, oldest first, in raw bytes; with the
        // spinner's first choice these are the mobile figures.
        assertEquals(List.of(1_000_000f, 2_500_000f, 400_000f), chartValues(chart));

        // A new choice redraws the chart from the data it has, with no new data coming.
        ((Spinner) activity.findViewById(R.id.custom_graph_usage_type_spinner)).setSelection(1);
        // idle() runs the selection callback posted to the main looper; no waitUntil is needed,
        // because the redraw uses data the chart already has.
        shadowOf(activity.getMainLooper()).idle();
        // Choice 1 plots the Wi-Fi bytes of the same three days.
        assertEquals(List.of(3_000_000f, 500_000f, 1_200_000_000f), chartValues(chart));
    }

    @Test
    public void theServiceCountsTrafficIntoTodayAndShowsTheNotificationAsTheSettingsSay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is off at first, so the first growth in traffic must count as mobile.
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Today's record is looked up by this formatted day, the same key the service writes.
        String today = DateFormatter.Companion.getCurrentDate();
        // The counters are set before the service starts, so the first reading is a baseline:
        // received bytes going from 1_000 to 5_001_000 add 5_000_000 to mobile.
        ShadowTrafficStats.setTotalRxBytes(1_000);
        ShadowTrafficStats.setTotalTxBytes(0);
        ServiceController<TrafficStatusService> service = Robolectric.buildService(TrafficStatusService.class).create().startCommand(0, 1);
        try {
            // The notification is posted before any traffic is counted.
            waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
            ShadowTrafficStats.setTotalRxBytes(5_001_000);
            waitUntil(() -> day(today) != null && day(today).getMobile() == 5_000_000);
            waitUntil(() -> notificationText(notifications, app, R.id.custom_notification_mobile_tv).equals("Mobile: 5.0 MB"));
            // The speed depends on timing, so only its form is checked, for example "12.5 KB/s".
            assertTrue(notificationText(notifications, app, R.id.custom_notification_speed_tv).matches("\\d+(\\.\\d)? (KB|MB|GB)/s"));
            assertEquals("Wi-Fi: 0 KB", notificationText(notifications, app, R.id.custom_notification_wifi_tv));

            // With Wi-Fi enabled and a joined network with id 1, the next growth counts as Wi-Fi:
            // sent bytes going from 0 to 2_000_000 add 2_000_000, mobile stays at 5_000_000, and
            // the total becomes 7_000_000.
            shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
            WifiInfo joined = ShadowWifiInfo.newInstance();
            shadowOf(joined).setNetworkId(1);
            shadowOf(wifi).setConnectionInfo(joined);
            ShadowTrafficStats.setTotalTxBytes(2_000_000);
            waitUntil(() -> day(today).getWifi() == 2_000_000);
            assertEquals(5_000_000, day(today).getMobile());
            assertEquals(7_000_000, day(today).getTotal());

            // The settings are changed while the service runs: the persistent setting sets
            // FLAG_ONGOING_EVENT on the posted notification, and turning notifications off removes
            // it.
            PreferenceStore.Companion.setPersistentNotification(app, true);
            waitUntil(() -> (shadowOf(notifications).getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
            PreferenceStore.Companion.setNotificationEnabled(app, false);
            waitUntil(() -> shadowOf(notifications).getAllNotifications().isEmpty());
        } finally {
            // Destroyed in finally, so a timed-out wait still stops the service before the next
            // test.
            service.destroy();
        }
    }

    /**
     * Reads on a worker thread and turns checked failures into AssertionError, so it can run
     * inside a BooleanSupplier; the mobile wait allows null for a day not yet written.
     */
    private static DailyConsumption day(String dayID) {
        try {
            return offMain(() -> SpeedTestRepository.instance.getDatabase().recordDao().findByKey(dayID));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String notificationText(NotificationManager notifications, Context context, int id) {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        // Gives an empty string while nothing is posted, so waits keep polling instead of
        // throwing; otherwise it inflates the notification's RemoteViews to read one label.
        return all.isEmpty() ? "" : text(all.get(0).contentView.apply(context, null), id);
    }

    /**
     * Y values of the first data set, or an empty list before the chart has data; the cast assumes
     * that set is a LineDataSet.
     */
    private static List<Float> chartValues(LineChart chart) {
        List<Float> values = new ArrayList<>();
        if (chart.getData() != null) {
            for (Entry entry : ((LineDataSet) chart.getData().getDataSetByIndex(0)).getValues()) {
                values.add(entry.getY());
            }
        }
        return values;
    }
}
