/*
 * Declares every call a presenter can make on the speed-test screen: starting the ping, download,
 * upload, server and location checks, passing progress values and results, and showing error or
 * default states. Each method's strategy annotation states whether Moxy keeps the call queued for
 * replay or delivers it only once.
 */
package com.evnolix.speedtest.presentation.features.speedtest;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface SpeedTestView extends MvpView {

    @StateStrategyType(OneExecutionStateStrategy.class) void startCheckingPing();
    /**
     * AddToEndStrategy keeps every call queued, so a view that reattaches receives each progress
     * value again in order, not just the latest.
     */
    @StateStrategyType(AddToEndStrategy.class) void showDownloadProgress(float speed);
    @StateStrategyType(AddToEndStrategy.class) void showPing(int ping);
    @StateStrategyType(AddToEndStrategy.class) void showLocation(String location);
    @StateStrategyType(AddToEndStrategy.class) void showServerReady(String host, String ip);
    @StateStrategyType(OneExecutionStateStrategy.class) void showServerError();
    @StateStrategyType(AddToEndStrategy.class) void showUploadProgress(float value);
    @StateStrategyType(OneExecutionStateStrategy.class) void showUploadComplete();
    @StateStrategyType(OneExecutionStateStrategy.class) void showDownloadComplete();
    @StateStrategyType(OneExecutionStateStrategy.class) void startDownload();
    @StateStrategyType(OneExecutionStateStrategy.class) void showDefaultState();
    @StateStrategyType(OneExecutionStateStrategy.class) void showTestStarted();
    @StateStrategyType(OneExecutionStateStrategy.class) void startUpload();
    @StateStrategyType(OneExecutionStateStrategy.class) void showPingError();
    @StateStrategyType(OneExecutionStateStrategy.class) void checkServer();
    @StateStrategyType(OneExecutionStateStrategy.class) void checkLocation();

}
