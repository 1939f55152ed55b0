/*
 * Saves the current test settings as a stored result on an io thread, stamping them with the
 * current time first.
 */
package app.ping;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.evnolix.speedtest.presentation.features.speedtest.SpeedTestSettings;

import speedtest.repository.SpeedTestRepository;

import org.jetbrains.annotations.NotNull;

public final class SpeedTestRunner {
    private final SpeedTestSettings testState;

    public SpeedTestRunner(@NotNull SpeedTestSettings testState) {
        this.testState = testState;
    }

    /**
     * Fire-and-forget: the Disposable from subscribe() is dropped, so the save can't be cancelled,
     * and start does not wait for it.
     */
    public final void start() {
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public final void subscribe(@NotNull CompletableEmitter emitter) {
                // The timestamp is written to the shared settings object just before buildResult
                // is called, so each call restamps the same state.
                SpeedTestRunner.this.testState.setTimestamp(System.currentTimeMillis());
                SpeedTestRepository.instance.saveTestResult(SpeedTestRunner.this.testState.buildResult());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }
}
