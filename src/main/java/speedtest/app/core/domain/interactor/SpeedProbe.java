/*
 * Wraps a SpeedTestSocket repeat download in a Flowable. Subscribing starts the download of url
 * for TEST_REPEAT_WINDOW with a report every TEST_REPORT_INTERVAL. Each report becomes a rounded
 * rate, and completion closes the socket and completes the stream. The work runs on the io
 * scheduler, and values arrive on the main thread.
 */
package speedtest.app.core.domain.interactor;

import app.ping.SpeedTestErrorForwarder;
import app.speed.test.BuildConfig;
import app.speed.test.domain.util.math.FloatRounder;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.IRepeatListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * The download half of the test: downloads the server's url again and again for the repeat
 * window and emits the rate in Mbit/s as reports come, like DownloadSpeedProbe does for uploads.
 */
public final class SpeedProbe {
    private final String url;

    public SpeedProbe(String url) {
        this.url = url;
    }

    public final Flowable<Float> measureSpeed() {
        // One socket per call to measureSpeed, shared by every subscription to the returned
        // Flowable.
        final SpeedTestSocket speedTestSocket = new SpeedTestSocket();
        return Flowable.<Float>create(emitter -> {
            speedTestSocket.addSpeedTestListener(new SpeedTestErrorForwarder(emitter));
            speedTestSocket.startDownloadRepeat(url, BuildConfig.TEST_REPEAT_WINDOW, BuildConfig.TEST_REPORT_INTERVAL, new IRepeatListener() {
                @Override
                public void onCompletion(SpeedTestReport report) {
                    speedTestSocket.forceStopTask();
                    speedTestSocket.closeSocket();
                    if (!emitter.isCancelled()) {
                        emitter.onComplete();
                    }
                }

                @Override
                public void onReport(SpeedTestReport report) {
                    if (!emitter.isCancelled()) {
                        // Bits per second are divided by 1048576 (2^20) and then rounded to two
                        // places: 15,728,640 bit/s gives 15.0.
                        double transferRate = report.getTransferRateBit().doubleValue() / 1048576;
                        emitter.onNext(FloatRounder.round((float) transferRate, 2));
                    } else {
                        // A report that arrives after the subscriber cancelled stops the download
                        // instead of emitting a value.
                        speedTestSocket.forceStopTask();
                        speedTestSocket.closeSocket();
                    }
                }
            });
        }, BackpressureStrategy.MISSING)
                .sample(1500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
