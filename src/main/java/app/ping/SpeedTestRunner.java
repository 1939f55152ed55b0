package app.ping;

import f.a.l;
import f.a.m;
import f.a.n;

import com.evnolix.speedtest.presentation.features.speedtest.SpeedTestSettings;

import speedtest.repository.SpeedTestRepository;

import org.jetbrains.annotations.NotNull;

public final class SpeedTestRunner {
    private final SpeedTestSettings testState;

    public SpeedTestRunner(@NotNull SpeedTestSettings testState) {
        this.testState = testState;
    }

    public final void start() {
        l.a(new n() {
            @Override
            public final void a(@NotNull m emitter) {
                // The timestamp is set before buildResult so that the saved result carries the
                // time it was saved.
                SpeedTestRunner.this.testState.setTimestamp(System.currentTimeMillis());
                SpeedTestRepository.INSTANCE.saveTestResult(SpeedTestRunner.this.testState.buildResult());
            }
        }).b(f.a.c0.a.b()).a(f.a.w.b.a.a()).a();
    }
}
