/*
 * Listens to a speed-test socket only for errors and turns each one into onError on a probe's
 * Flowable emitter. Completion and progress are ignored, so values and normal completion must
 * reach the emitter some other way.
 */
package app.ping;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

import io.reactivex.FlowableEmitter;

/**
 * Ends a probe's stream with the speed-test socket's error: the socket's repeat task stops on an
 * error without completing.
 */
public final class SpeedTestErrorForwarder implements ISpeedTestListener {
    private final FlowableEmitter<Float> emitter;

    public SpeedTestErrorForwarder(FlowableEmitter<Float> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onCompletion(SpeedTestReport report) {
    }

    @Override
    public void onProgress(float percent, SpeedTestReport report) {
    }

    @Override
    public void onError(SpeedTestError speedTestError, String errorMessage) {
        // A cancelled emitter has no subscriber left, so a late socket error is dropped instead of
        // being signalled.
        if (!emitter.isCancelled()) {
            emitter.onError(new Exception(speedTestError + ": " + errorMessage));
        }
    }
}
