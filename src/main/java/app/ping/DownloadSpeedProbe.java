/*
 * Measures upload throughput to a fixed URL as a stream of rates: a SpeedTestSocket uploads
 * file-backed data over and over, each progress report is scaled and rounded into a Float, and the
 * stream is thinned to one value per 1.5 seconds. Work starts only when the Flowable is
 * subscribed, runs on the io scheduler and is delivered on the Android main thread.
 */
package app.ping;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.IRepeatListener;
import fr.bmartel.speedtest.model.UploadStorageType;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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
    public final Flowable<Float> measureUploadSpeed() {
        // One socket is made per call to measureUploadSpeed and is shared by every subscription to
        // the returned Flowable.
        final SpeedTestSocket speedTestSocket = new SpeedTestSocket();
        speedTestSocket.setUploadStorageType(UploadStorageType.FILE_STORAGE);
        // MISSING means the emitter itself buffers nothing; sample(1500) then passes on only the
        // latest value of each 1.5-second window, so faster reports are dropped.
        Flowable<Float> flowable = Flowable.create(new FlowableOnSubscribe<Float>() {
            @Override
            public final void subscribe(final FlowableEmitter<Float> emitter) {
                int repeatWindow = BuildConfig.TEST_REPEAT_WINDOW;
                int reportInterval = BuildConfig.TEST_REPORT_INTERVAL;
                Integer fileSize = BuildConfig.FILE_SIZE_OCTET;
                speedTestSocket.addSpeedTestListener(new SpeedTestErrorForwarder(emitter));
                speedTestSocket.startUploadRepeat(url, repeatWindow, reportInterval, fileSize.intValue(), new IRepeatListener() {
                    @Override
                    public void onCompletion(SpeedTestReport report) {
                        // The task is stopped and the socket closed before completing, so the
                        // connection is released once the repeat window ends.
                        speedTestSocket.forceStopTask();
                        speedTestSocket.closeSocket();
                        if (!emitter.isCancelled()) {
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onReport(SpeedTestReport report) {
                        // No cancel action is set on the emitter, so a cancelled stream is noticed
                        // only here, at the next report, where the upload is then stopped.
                        if (!emitter.isCancelled()) {
                            // Scale the reported rate down by 2^20 and round it to two decimals.
                            double transferRate = report.getTransferRateBit().doubleValue() / 1048576;
                            // For example, a reported rate of 10485760 becomes 10.0.
                            emitter.onNext(Float.valueOf(FloatRounder.round((float) transferRate, 2)));
                        } else {
                            speedTestSocket.forceStopTask();
                            speedTestSocket.closeSocket();
                        }
                    }
                });
            }
        }, BackpressureStrategy.MISSING).sample(1500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return flowable;
    }
}
