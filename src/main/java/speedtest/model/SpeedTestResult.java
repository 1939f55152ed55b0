/*
 * Carries one speed test row from the history DAO and converts it into a TestRecord.
 * SpeedTestRepository.getTestResults maps each row returned by historyDao().getAll() through
 * toTestResultModel. In the other direction, saveTestResult stores a TestRecord after calling its
 * toEntity.
 */
package speedtest.model;

import com.evnolix.speedtest.presentation.b.TestRecord;

import kotlin.jvm.internal.Intrinsics;

/**
 * A stored test result. String fields start as "" and their setters reject null. ping starts at 1;
 * the speeds and the timestamp start at 0.
 */
public final class SpeedTestResult {
    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Speeds are stored as given. No range check runs, so negative or NaN values pass unchanged
     * into TestRecord.
     */
    public final void setDownloadSpeed(float downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public final void setPing(int ping) {
        this.ping = ping;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final float getDownloadSpeed() {
        return this.downloadSpeed;
    }

    public final void setUploadSpeed(float uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public final void setNetworkType(String networkType) {
        Intrinsics.checkNotNullParameter(networkType, "<set-?>");
        this.networkType = networkType;
    }

    public final String getHost() {
        return this.host;
    }

    public final void setProvider(String provider) {
        Intrinsics.checkNotNullParameter(provider, "<set-?>");
        this.provider = provider;
    }

    public final String getNetworkType() {
        return this.networkType;
    }

    public final int getPing() {
        return this.ping;
    }

    public final String getProvider() {
        return this.provider;
    }

    public final void setHost(String host) {
        Intrinsics.checkNotNullParameter(host, "<set-?>");
        this.host = host;
    }

    public final float getUploadSpeed() {
        return this.uploadSpeed;
    }

    /**
     * Builds a new TestRecord one field at a time. provider goes into the record's isp property,
     * and the other six fields keep their names. A field added to this class is dropped in the
     * conversion unless it is also set here.
     */
    public final TestRecord toTestResultModel() {
        TestRecord testResult = new TestRecord();
        testResult.setHost(this.host);
        testResult.setPing(this.ping);
        testResult.setDownloadSpeed(this.downloadSpeed);
        testResult.setUploadSpeed(this.uploadSpeed);
        testResult.setTimestamp(this.timestamp);
        testResult.setIsp(this.provider);
        testResult.setNetworkType(this.networkType);
        return testResult;
    }

    private String host = "";
    private int ping = 1;
    private String provider = "";
    private float downloadSpeed;
    private float uploadSpeed;
    private String networkType = "";
    private long timestamp;
}
