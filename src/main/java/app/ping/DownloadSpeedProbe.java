package app.ping;

import f.a.h_2;
import f.a.i_2;
import f.a.j_2;

import app.speed.test.BuildConfig;
import app.speed.test.domain.util.math.FloatRounder;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.TimeUnit;

public final class DownloadSpeedProbe {
    private final String url;

    public DownloadSpeedProbe(@NotNull String url) {
        this.url = url;
    }

    @NotNull
    public final h_2<Float> measureDownloadSpeed() {
        // One socket is created per call and shared by every subscription to the returned stream.
        final e.a.b.d_2 speedTestSocket = new e.a.b.d_2();
        speedTestSocket.a(e.a.b.g.d_2.FILE_STORAGE);
        h_2 flowable = h_2.a(new j_2() {
            @Override
            public final void a(final i_2 emitter) {
                // Window, interval and file size come from build configuration, so they are fixed
                // for each build.
                int repeatWindow = BuildConfig.TEST_REPEAT_WINDOW;
                int reportInterval = BuildConfig.TEST_REPORT_INTERVAL;
                Integer fileSize = BuildConfig.FILE_SIZE_OCTET;
                speedTestSocket.a(url, repeatWindow, reportInterval, fileSize.intValue(), new e.a.b.f.a() {
                    @Override
                    public void a(e.a.b.c_2 report) {
                        speedTestSocket.m();
                        speedTestSocket.n();
                        if (!emitter.isCancelled()) {
                            emitter.a();
                        }
                    }

                    @Override
                    public void b(e.a.b.c_2 report) {
                        // After cancellation the socket is stopped only when the next progress
                        // report arrives, not at the moment of cancellation.
                        if (!emitter.isCancelled()) {
                            // Scale the reported rate down by 2^20 and round it to two decimals.
                            double transferRate = report.b().doubleValue() / 1048576;
                            // For example, a rate of 3,145,728 gives 3.0, and 1,572,864 gives 1.5.
                            emitter.a(Float.valueOf(FloatRounder.round((float) transferRate, 2)));
                        } else {
                            speedTestSocket.m();
                            speedTestSocket.n();
                        }
                    }
                });
            }
        }, f.a.a.MISSING).a(1500L, TimeUnit.MILLISECONDS).b(f.a.c0.a.c()).a(f.a.w.b.a.a());
        return flowable;
    }
}
