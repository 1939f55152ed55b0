/*
 * Collects the values of one speed-test run (speeds, ping, timestamp and chosen server) through
 * setters, then copies them into a new TestRecord in buildResult. setServer must be called before
 * buildResult, because getServer throws when the server is unset.
 */
package com.evnolix.speedtest.presentation.features.speedtest;

import com.evnolix.speedtest.presentation.b.TestRecord;
import kotlin.jvm.internal.Intrinsics;
import speedtest.model.SpeedTestServer;

public final class SpeedTestSettings {
    private float uploadSpeed;
    private float downloadSpeed;

    public final SpeedTestServer getServer() {
        SpeedTestServer server = this.server;
        if (server == null) {
            // Server must be assigned before it is read
            Intrinsics.throwUninitializedPropertyAccessException("server");
            throw null;
        }
        return server;
    }

    public final void setServer(SpeedTestServer server) {
        this.server = server;
    }

    public final void setUploadSpeed(float uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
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

    /**
     * Copies the timestamp, the server's host, ISP name, network type, both speeds and ping into a
     * new TestRecord, so a call before setServer throws rather than storing a null host.
     */
    public final TestRecord buildResult() {
        TestRecord item = new TestRecord();
        item.setTimestamp(this.timestamp);
        String host = this.getServer().getHost();
        item.setHost(host);
        item.setIsp(this.ispName);
        item.setNetworkType(this.networkType);
        item.setDownloadSpeed(this.downloadSpeed);
        item.setUploadSpeed(this.uploadSpeed);
        item.setPing(this.ping);
        return item;
    }

    public SpeedTestServer server;
    /**
     * Ping defaults to 1 and timestamp to 0 until their setters run, and buildResult copies
     * whichever values are present.
     */
    private int ping = 1;
    private long timestamp = 0L;

    private String ispName = "Lifecell :)";

    private String networkType = "3g";
}
