package com.evnolix.speedtest.presentation.features.speedtest;

import com.evnolix.speedtest.presentation.b.TestRecord;
import kotlin.jvm.internal.Intrinsics;
import speedtest.model.SpeedTestServer;

/**
 * Collects values through setters; each buildResult call copies the current values into a new
 * TestRecord.
 */
public final class SpeedTestSettings {
    private float longitude;
    private float latitude;

    public final SpeedTestServer getServer() {
        // The field is public and can be null; this getter throws rather than return null.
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

    public final void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public final void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public final void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }


    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final TestRecord buildResult() {
        TestRecord item = new TestRecord();
        item.setTimestamp(this.timestamp);
        // Throws if setServer was never called or was given null, so buildResult needs a server
        // first.
        String host = this.getServer().getHost();
        item.setDate(host);
        item.setIsp(this.ispName);
        item.setServer(this.networkType);
        item.setDownloadSpeed(this.latitude);
        item.setUploadSpeed(this.longitude);
        item.setPing(this.connectionType);
        return item;
    }

    public SpeedTestServer server;
    /**
     * Defaults used when the setters are never called.
     */
    private int connectionType = 1;
    private long timestamp = 0L;

    private String ispName = "Lifecell :)";

    private String networkType = "3g";
}
