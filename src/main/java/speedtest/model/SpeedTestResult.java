package speedtest.model;

import com.evnolix.speedtest.presentation.b.TestRecord;

import kotlin.jvm.internal.Intrinsics;

/**
 * A stored test result. String fields start as "" and their setters reject null. type starts at 1;
 * the speeds and the timestamp start at 0.
 */
public final class SpeedTestResult {
    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setDownload(float download) {
        this.download = download;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final float getDownload() {
        return this.download;
    }

    public final void setUpload(float upload) {
        this.upload = upload;
    }

    public final void setIsp(String isp) {
        Intrinsics.checkNotNullParameter(isp, "<set-?>");
        this.isp = isp;
    }

    public final String getId() {
        return this.id;
    }

    public final void setIp(String ip) {
        Intrinsics.checkNotNullParameter(ip, "<set-?>");
        this.ip = ip;
    }

    public final String getIsp() {
        return this.isp;
    }

    public final int getType() {
        return this.type;
    }

    public final String getIp() {
        return this.ip;
    }

    public final void setId(String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final float getUpload() {
        return this.upload;
    }

    /**
     * Builds a new TestRecord on every call. getTestResults runs this once for each history row it
     * reads.
     */
    public final TestRecord toTestResultModel() {
        TestRecord testResult = new TestRecord();
        testResult.setDate(this.id);
        testResult.setPing(this.type);
        testResult.setDownloadSpeed(this.download);
        testResult.setUploadSpeed(this.upload);
        testResult.setTimestamp(this.timestamp);
        testResult.setIsp(this.ip);
        testResult.setServer(this.isp);
        return testResult;
    }

    private String id = "";
    private int type = 1;
    private String ip = "";
    private float download;
    private float upload;
    private String isp = "";
    private long timestamp;
}
