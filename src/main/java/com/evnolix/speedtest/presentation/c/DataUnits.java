/*
 * Turns byte counts into short readable strings with 1000-based units, estimates a one-second
 * transfer rate from device-wide traffic counters, sums per-day mobile and Wi-Fi usage, and checks
 * for a Wi-Fi connection. measureTransferRate and formatBytes pick units and round in the same
 * way. The three unit sizes are static fields, read through the Companion getters and used by
 * every conversion.
 */
package com.evnolix.speedtest.presentation.c;

import android.content.Context;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.Locale;

import speedtest.model.DailyConsumption;

public final class DataUnits {

    public static final Companion Companion = new Companion();

    /**
     * Sizes are decimal, so a GB here is 10^9 bytes, not 2^30.
     */
    private static long bytesPerGb = 1000000000L;

    private static long bytesPerMb = 1000000L;

    private static long bytesPerKb = 1000L;

    public static final class Companion {

        private Companion() {
        }

        public final long getBytesPerGb() {
            return bytesPerGb;
        }

        public final long getBytesPerKb() {
            return bytesPerKb;
        }

        public final long getBytesPerMb() {
            return bytesPerMb;
        }

        // Samples the device-wide traffic counters over one second.
        public final String measureTransferRate() {
            int measurePeriod = 1000;
            // Received plus transmitted bytes since boot across all interfaces. A second reading
            // taken later is reduced by this value.
            long currentTransferBytes = (TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes());

            try {
                // Blocks the calling thread for about a second. An interruption ends the sleep
                // early, so the delta then covers less time; the flag is set again for the caller.
                Thread.sleep(measurePeriod);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }

            // Bytes moved during the sampling window. Since the window is one second, this is used
            // directly as a per-second rate.
            long totalTransfer = ((TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()) - currentTransferBytes);


            float transferSpeed;
            String units;

            // Picks the largest unit the value reaches. Below 1 MB it always uses KB, so 500 bytes
            // becomes 0.5 KB and is shown as "0 KB".
            if (totalTransfer >= bytesPerGb) {
                transferSpeed = totalTransfer / (float) bytesPerGb;
                units = " GB";
            } else if (totalTransfer >= bytesPerMb) {
                transferSpeed = totalTransfer / (float) bytesPerMb;
                units = " MB";
            } else {
                transferSpeed = totalTransfer / (float) bytesPerKb;
                units = " KB";
            }

            // MB and GB values under 100 keep one decimal, and all others are truncated to an
            // integer. For example, 2,500,000 gives "2.5 MB", 150,000,000 gives "150 MB" and
            // 12,345 gives "12 KB". Locale.US fixes the decimal point as a dot.
            boolean isFloat = !" KB".equals(units) && transferSpeed < 100;
            String transferRate;
            if (isFloat) {
                transferRate = String.format(Locale.US, "%.1f", transferSpeed);
            } else {
                transferRate = Integer.toString((int) transferSpeed);
            }

            return transferRate + units;

        }

        public final boolean isWifiConnected(Context context) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // getNetworkId returns -1 when Wi-Fi is switched on but not associated with a
                // network.
                return wifiInfo.getNetworkId() != -1;
            } else {
                return false;
            }
        }

        /**
         * Returns 0 for an empty list.
         */
        public final long sumMobileBytes(List<DailyConsumption> listDailyConsumption) {

            long sum = 0L;

            for (DailyConsumption consumption : listDailyConsumption) {
                sum += consumption.getMobile();
            }

            return sum;

        }

        public final long sumWifiBytes(List<DailyConsumption> listDailyConsumption) {

            long sum = 0L;

            for (DailyConsumption consumption : listDailyConsumption) {
                sum += consumption.getWifi();
            }

            return sum;

        }

        /**
         * Uses the same thresholds and rounding as measureTransferRate, applied to a given count.
         * A negative count falls to the KB branch, so -5000 gives "-5 KB".
         */
        public final String formatBytes(long bytes) {
            float totalBytes;
            String units;
            if (bytes >= bytesPerGb) {
                totalBytes = bytes / (float) bytesPerGb;
                units = " GB";
            } else if (bytes >= bytesPerMb) {
                totalBytes = bytes / (float) bytesPerMb;
                units = " MB";
            } else {
                totalBytes = bytes / (float) bytesPerKb;
                units = " KB";
            }

            boolean isFloat = !" KB".equals(units) && totalBytes < 100;
            String transferRate;
            if (isFloat) {
                transferRate = String.format(Locale.US, "%.1f", totalBytes);
            } else {
                transferRate = Integer.toString((int) totalBytes);
            }

            return transferRate + units;
        }

        // The value is truncated to a whole number before scaling.
        public final long toBytes(float value, String unit) {
            // Unit matching is exact and case-sensitive, so "kb" or " KB" returns 0. For example,
            // 2.9 with "MB" becomes 2 before scaling, giving 2,000,000.
            if ("KB".equals(unit)) {
                return (long) value * bytesPerKb;
            } else if ("MB".equals(unit)) {
                return (long) value * bytesPerMb;
            } else if ("GB".equals(unit)) {
                return (long) value * bytesPerGb;
            } else {
                return 0L;
            }
        }

    }

}
