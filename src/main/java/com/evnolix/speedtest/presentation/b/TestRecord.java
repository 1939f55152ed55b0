/*
 * Holds one speed-test measurement as mutable fields that callers fill through setters in any
 * order. toEntity copies the fields into a SpeedTestResult, and equals and hashCode give it value
 * semantics.
 */
package com.evnolix.speedtest.presentation.b;

import speedtest.model.SpeedTestResult;

/**
 * Two records are equal when every field is. A new field must be added to equals and hashCode.
 */
public final class TestRecord {
    private long timestamp;
    private String host = "";
    private float downloadSpeed;
    private float uploadSpeed;
    private int ping;
    private String isp = "";
    private String networkType = "";

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setDownloadSpeed(float downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public final void setPing(int ping) {
        this.ping = ping;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final float getDownloadSpeed() {
        return downloadSpeed;
    }

    public final void setUploadSpeed(float uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public final void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public final int getPing() {
        return ping;
    }

    public final void setIsp(String isp) {
        this.isp = isp;
    }

    public final float getUploadSpeed() {
        return uploadSpeed;
    }

    /**
     * Builds a new SpeedTestResult on each call. isp is written to the provider field, and the
     * other six fields keep their names.
     */
    public final SpeedTestResult toEntity() {
        SpeedTestResult result = new SpeedTestResult();
        result.setHost(host);
        result.setPing(ping);
        result.setDownloadSpeed(downloadSpeed);
        result.setUploadSpeed(uploadSpeed);
        result.setTimestamp(timestamp);
        result.setProvider(isp);
        result.setNetworkType(networkType);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // The instanceof test is also false for null. Because the class is final, only TestRecord
        // instances get past it.
        if (!(other instanceof TestRecord)) {
            return false;
        }
        TestRecord record = (TestRecord) other;
        // Float.compare is used rather than == so that two NaN speeds count as equal and 0.0f
        // differs from -0.0f. This keeps equals consistent with Float.hashCode.
        return timestamp == record.timestamp && ping == record.ping
                && Float.compare(downloadSpeed, record.downloadSpeed) == 0
                && Float.compare(uploadSpeed, record.uploadSpeed) == 0
                && host.equals(record.host) && isp.equals(record.isp) && networkType.equals(record.networkType);
    }

    @Override
    public int hashCode() {
        // host, isp and networkType start as empty strings. Setting any of them to null makes this
        // throw, and equals then throws too.
        int result = host.hashCode();
        // Each step multiplies by 31 and adds the next field, over the same fields equals
        // compares, so equal records hash alike. The int arithmetic may overflow and wraps
        // silently.
        result = 31 * result + ping;
        result = 31 * result + Float.hashCode(downloadSpeed);
        result = 31 * result + Float.hashCode(uploadSpeed);
        result = 31 * result + Long.hashCode(timestamp);
        result = 31 * result + isp.hashCode();
        result = 31 * result + networkType.hashCode();
        return result;
    }

}
