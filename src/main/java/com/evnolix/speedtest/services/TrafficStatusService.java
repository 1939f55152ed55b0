/*
 * Runs a background thread that loops about once a second. onStartCommand starts it once per run,
 * and onDestroy stops it by clearing running. Each pass reads the device's received plus sent byte
 * counters and adds the change since the last pass to today's DailyConsumption row through
 * ConsumptionRepository. It then rebuilds the usage notification from the measured rate and the
 * updated row. The row is read and written again on every pass, so the repository holds the
 * running totals.
 */
package com.evnolix.speedtest.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.TrafficStats;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.evnolix.speedtest.R;
import com.evnolix.speedtest.data.repository.database.PreferenceStore;
import com.evnolix.speedtest.presentation.c.BitmapRenderer;
import com.evnolix.speedtest.presentation.c.DataUnits;
import com.evnolix.speedtest.presentation.c.DateFormatter;

import app.resources.ViewIds;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import speedtest.model.DailyConsumption;
import speedtest.repository.ConsumptionRepository;
import speedtest.repository.SpeedTestRepository;

/**
 * Counts the device's traffic while started: each period's bytes go to today's row as mobile or
 * Wi-Fi and to its total, and while notifications are on, the usage notification shows the
 * current speed and today's figures.
 */
public final class TrafficStatusService extends Service {
    private static final int NOTIFICATION_ID = 1;

    /**
     * Volatile so the counting thread sees onDestroy's false and leaves its loop after the current
     * pass. It also keeps a second onStartCommand from starting another thread.
     */
    private volatile boolean running;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            ConsumptionRepository repository = new ConsumptionRepository(SpeedTestRepository.instance.getDatabase().recordDao());
            new Thread(() -> count(repository), "traffic-status").start();
        }
        // START_STICKY asks the system to restart the service if it is killed. A fresh instance
        // starts with running false and so begins counting again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    private void count(ConsumptionRepository repository) {
        // The baseline is taken before the first pass, so traffic from before the start is never
        // counted.
        long lastBytes = totalBytes();
        try {
            while (running) {
                // measureTransferRate blocks for a second, which sets the period.
                String speed = DataUnits.Companion.measureTransferRate();
                long bytes = totalBytes();
                // Only the change since the last pass is added: counters at 1,000 and then 1,500
                // bytes add 500 to today.
                DailyConsumption today = addToToday(repository, bytes - lastBytes);
                lastBytes = bytes;
                showNotification(speed, today);
            }
        } catch (InterruptedException e) {
            // An interrupt ends counting in this thread. A later onStartCommand sees running false
            // and starts a new thread.
            running = false;
        }
    }

    private static long totalBytes() {
        return TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
    }

    private DailyConsumption addToToday(ConsumptionRepository repository, long bytes) throws InterruptedException {
        String dayID = DateFormatter.Companion.getCurrentDate();
        DailyConsumption day = repository.getConsumptionForDay(dayID);
        if (day == null) {
            // A day with no stored row starts at zero, stamped with the current time.
            day = new DailyConsumption(dayID, System.currentTimeMillis(), 0L, 0L, 0L);
        }
        // No traffic, or a counter that went backwards, leaves the row unchanged and unsaved.
        if (bytes <= 0) {
            return day;
        }
        boolean wifi = DataUnits.Companion.isWifiConnected(this);
        // Bytes go to the Wi-Fi or mobile column according to the connection at the moment of
        // saving, and always to the total. For example, mobile 100, Wi-Fi 50 and total 150, plus
        // 20 bytes on Wi-Fi, gives 100, 70 and 170.
        DailyConsumption updated = new DailyConsumption(dayID, day.getTimestamp(),
                wifi ? day.getMobile() : day.getMobile() + bytes,
                wifi ? day.getWifi() + bytes : day.getWifi(),
                day.getTotal() + bytes);
        // runBlocking waits on this thread for the suspend save to finish, so the next pass reads
        // the saved row.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> repository.saveConsumption(updated, continuation));
        return updated;
    }

    private void showNotification(String speed, DailyConsumption today) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (!PreferenceStore.Companion.getNotificationEnabled(this)) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_usage);
        views.setTextViewText(ViewIds.custom_notification_speed_tv, speed + "/s");
        views.setTextViewText(ViewIds.custom_notification_mobile_tv,
                getString(R.string.notification_mobile, DataUnits.Companion.formatBytes(today.getMobile())));
        views.setTextViewText(ViewIds.custom_notification_wifi_tv,
                getString(R.string.notification_wifi, DataUnits.Companion.formatBytes(today.getWifi())));
        // The rate reads "2.5 MB": the figure and the unit make the icon's two lines.
        String[] rate = speed.split(" ");
        // Posting under the same NOTIFICATION_ID replaces the previous notification on each pass.
        // setOnlyAlertOnce keeps those updates from alerting again.
        Notification notification = new Notification.Builder(this, getString(R.string.channel_id))
                .setSmallIcon(Icon.createWithBitmap(BitmapRenderer.Companion.renderSpeedBitmap(rate[0], rate[1])))
                .setCustomContentView(views)
                .setOngoing(PreferenceStore.Companion.getPersistentNotification(this))
                .setOnlyAlertOnce(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
