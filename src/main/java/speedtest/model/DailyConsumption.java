/*
 * Holds one day's usage as an immutable value made of a day key, a timestamp and three long counts
 * for mobile, Wi-Fi and total use. ConsumptionRepository reads and writes these records through
 * RecordDao. equals and hashCode both cover all five fields, so two records with the same values
 * behave as equal keys in sets and maps.
 */
package speedtest.model;

import kotlin.jvm.internal.Intrinsics;

public final class DailyConsumption {
    public DailyConsumption(String dayID, long timestamp, long mobile, long wifi, long total) {
        // A null dayID throws at construction, so the null branch in hashCode is never reached
        // through this constructor.
        Intrinsics.checkNotNullParameter(dayID, "dayID");
        this.dayID = dayID;
        this.timestamp = timestamp;
        this.mobile = mobile;
        this.wifi = wifi;
        this.total = total;
    }

    public final String getDayID() {
        return this.dayID;
    }

    public final long getMobile() {
        return this.mobile;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final long getTotal() {
        return this.total;
    }

    public final long getWifi() {
        return this.wifi;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof DailyConsumption) {
                DailyConsumption other = (DailyConsumption)o;
                // Compares the same five fields that hashCode mixes, so equal objects always
                // produce equal hashes.
                if (Intrinsics.areEqual(this.dayID, other.dayID) && this.timestamp == other.timestamp && this.mobile == other.mobile && this.wifi == other.wifi && this.total == other.total) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        int result = 0;
        String id = this.dayID;
        if (id != null) {
            result = id.hashCode();
        }

        // Folds in each field with multiplier 31 and wraps on int overflow. For example, when the
        // timestamp and all three counts are 0, each Long.hashCode term is 0 and the result is the
        // key's hash times 31^4, which is 923521.
        int partial = ((result * 31 + Long.hashCode(this.timestamp)) * 31 + Long.hashCode(this.mobile)) * 31;
        return (partial + Long.hashCode(this.wifi)) * 31 + Long.hashCode(this.total);
    }

    public String toString() {
        return "DailyConsumption(dayID=" + this.dayID + ", timestamp=" + this.timestamp + ", mobile=" + this.mobile + ", wifi=" + this.wifi + ", total=" + this.total + ")";
    }

    private String dayID;
    private long timestamp;
    private long mobile;
    private long wifi;
    private long total;
}
