/*
 * Moxy view state for the speed-test screen: it sits between the presenter and any attached views
 * and queues each call as a command, so views that attach later can be brought up to date. Every
 * override builds a command, passes it to viewCommands.beforeApply, then, if a view is attached,
 * calls the same method on each view and ends with afterApply. With no view attached the method
 * returns straight after beforeApply, which leaves the command queued. The inner command classes
 * keep the call's arguments and invoke the matching view method when the queue replays them.
 */
package com.evnolix.speedtest.presentation.features.speedtest;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Each attached view in the inherited views collection gets the same call, and all of them share
 * the one viewCommands queue.
 */
public class SpeedTestViewState extends MvpViewState<SpeedTestView> implements SpeedTestView {
    @Override
    public void startCheckingPing() {
        StartCheckingPingCommand startCheckingPingCommand = new StartCheckingPingCommand();
        // beforeApply runs before the view check so the command is queued even when no view is
        // attached; a one-time command then waits there until a view attaches and receives it.
        viewCommands.beforeApply(startCheckingPingCommand);

        // Returning here skips afterApply, which is what keeps a one-time command pending instead
        // of dropping it when the screen is detached.
        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.startCheckingPing();
        }

        // For a one-time command afterApply removes it from the queue, so a view attaching later
        // does not start the ping check a second time.
        viewCommands.afterApply(startCheckingPingCommand);
    }

    @Override
    public void showDownloadProgress(float speed) {
        DownloadUpdateCommand downloadUpdateCommand = new DownloadUpdateCommand(speed);
        // Each progress value is appended: ten updates during a download leave ten commands
        // queued, and a reattaching view replays all ten in order, ending on the newest speed.
        viewCommands.beforeApply(downloadUpdateCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.showDownloadProgress(speed);
        }

        // afterApply leaves add-to-end commands in place, so unlike the one-time commands this
        // update stays queued after it is delivered.
        viewCommands.afterApply(downloadUpdateCommand);
    }

    @Override
    public void showPing(int ping) {
        PingSuccessCommand pingSuccessCommand = new PingSuccessCommand(ping);
        // The ping result stays queued after delivery, so a recreated view shows the measured
        // value again.
        viewCommands.beforeApply(pingSuccessCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.showPing(ping);
        }

        viewCommands.afterApply(pingSuccessCommand);
    }

    @Override
    public void showLocation(String location) {
        LocationCommand locationCommand = new LocationCommand(location);
        // Queued like the ping result, so the location text is restored when a view reattaches.
        viewCommands.beforeApply(locationCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.showLocation(location);
        }

        viewCommands.afterApply(locationCommand);
    }

    @Override
    public void showServerReady(String host, String ip) {
        // Arguments are positional: the host first, then the IP.
        // Swapping them here or in the constructor swaps what the view displays.
        ServerReadyCommand serverReadyCommand = new ServerReadyCommand(
                host, ip
        );
        // Both strings are captured in the command at call time, so replay shows the host and IP
        // from this call even if the server changes later.
        viewCommands.beforeApply(serverReadyCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.showServerReady(host, ip);
        }

        viewCommands.afterApply(serverReadyCommand);
    }

    @Override
    public void showServerError() {
        ServerErrorCommand serverErrorCommand = new ServerErrorCommand();
        // The error is delivered once; if it is raised while no view is attached, it waits in the
        // queue, is shown on the next attach and then removed.
        viewCommands.beforeApply(serverErrorCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.showServerError();
        }

        viewCommands.afterApply(serverErrorCommand);
    }

    @Override
    public void showUploadProgress(float value) {
        // Same queuing as download progress: every upload value is kept and replayed in order.
        UploadUpdateCommand uploadUpdateCommand = new UploadUpdateCommand(value);
        viewCommands.beforeApply(uploadUpdateCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.showUploadProgress(value);
        }

        viewCommands.afterApply(uploadUpdateCommand);
    }

    @Override
    public void showUploadComplete() {
        UploadCompleteCommand uploadCompleteCommand = new UploadCompleteCommand();
        // One-time, so the completion is shown once and not repeated when the view is recreated.
        viewCommands.beforeApply(uploadCompleteCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.showUploadComplete();
        }

        viewCommands.afterApply(uploadCompleteCommand);
    }

    @Override
    public void showDownloadComplete() {
        DownloadCompleteCommand downloadCompleteCommand = new DownloadCompleteCommand();
        // Shown once; the download progress commands queued before it are still replayed ahead of
        // it on reattach.
        viewCommands.beforeApply(downloadCompleteCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.showDownloadComplete();
        }

        viewCommands.afterApply(downloadCompleteCommand);
    }

    @Override
    public void startDownload() {
        StartDownloadCommand startDownloadCommand = new StartDownloadCommand();
        viewCommands.beforeApply(startDownloadCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.startDownload();
        }

        viewCommands.afterApply(startDownloadCommand);
    }

    @Override
    public void showDefaultState() {
        ShowDefaultStateCommand showDefaultStateCommand = new ShowDefaultStateCommand();
        // This reset is one-time and does not remove progress, ping, location or server commands
        // already queued with AddToEndStrategy; those still replay when a view reattaches.
        viewCommands.beforeApply(showDefaultStateCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.showDefaultState();
        }

        viewCommands.afterApply(showDefaultStateCommand);
    }

    @Override
    public void showTestStarted() {
        TestStartedCommand testStartedCommand = new TestStartedCommand();
        // One-time: a view attaching after the test has started does not get this call again once
        // it has been delivered.
        viewCommands.beforeApply(testStartedCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.showTestStarted();
        }

        viewCommands.afterApply(testStartedCommand);
    }

    @Override
    public void startUpload() {
        StartUploadCommand startUploadCommand = new StartUploadCommand();
        // Handled like startDownload: the upload is started once per call, never again on replay.
        viewCommands.beforeApply(startUploadCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.startUpload();
        }

        viewCommands.afterApply(startUploadCommand);
    }

    @Override
    public void showPingError() {
        PingErrorCommand pingErrorCommand = new PingErrorCommand();
        // Shown once, so a ping error does not reappear when the view is recreated.
        viewCommands.beforeApply(pingErrorCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.showPingError();
        }

        viewCommands.afterApply(pingErrorCommand);
    }

    @Override
    public void checkServer() {
        CheckServerCommand checkServerCommand = new CheckServerCommand();
        // One-time, so the server check is not started again when a view reattaches.
        viewCommands.beforeApply(checkServerCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.checkServer();
        }

        viewCommands.afterApply(checkServerCommand);
    }

    @Override
    public void checkLocation() {
        CheckLocationCommand checkLocationCommand = new CheckLocationCommand();
        // One-time, so the location lookup is not started again when a view reattaches.
        viewCommands.beforeApply(checkLocationCommand);

        if (hasNotView()) return;

        for (SpeedTestView speedTestView : views) {
            speedTestView.checkLocation();
        }

        viewCommands.afterApply(checkLocationCommand);
    }

    /**
     * The strategy class passed to super is what the command queue uses, so it decides replay; it
     * matches the annotation on the interface method of the same name.
     */
    public class StartCheckingPingCommand extends ViewCommand<SpeedTestView> {
        StartCheckingPingCommand() {
            super("onStartCheckingPing", OneExecutionStateStrategy.class);
        }

        /**
         * The queue calls apply to deliver the command to a view that attaches after the call; it
         * invokes the same view method as the live path above.
         */
        @Override
        public void apply(SpeedTestView view) {
            view.startCheckingPing();
        }
    }


    public class DownloadUpdateCommand extends ViewCommand<SpeedTestView> {
        /**
         * Final, so a queued command replays exactly the speed it was created with, whatever
         * updates follow.
         */
        public final float speed;

        DownloadUpdateCommand(float speed) {
            super("onDownloadUpdate", AddToEndStrategy.class);
            this.speed = speed;
        }

        @Override
        public void apply(SpeedTestView view) {
            view.showDownloadProgress(speed);
        }
    }


    public class PingSuccessCommand extends ViewCommand<SpeedTestView> {
        /**
         * Kept so replay shows the same ping value as the live call.
         */
        public final int ping;

        PingSuccessCommand(int ping) {
            super("onPingSuccess", AddToEndStrategy.class);
            this.ping = ping;
        }

        @Override
        public void apply(SpeedTestView view) {
            view.showPing(ping);
        }
    }


    public class LocationCommand extends ViewCommand<SpeedTestView> {
        /**
         * Kept so replay shows the same location text as the live call.
         */
        public final String location;

        LocationCommand(String location) {
            super("onLocation", AddToEndStrategy.class);
            this.location = location;
        }

        @Override
        public void apply(SpeedTestView view) {
            view.showLocation(location);
        }
    }


    public class ServerReadyCommand extends ViewCommand<SpeedTestView> {
        /**
         * host and ip are stored separately and passed back in the same order on replay.
         */
        public final String host;
        public final String ip;

        /**
         * Constructor parameter order, host then ip, must match the order used in
         * showServerReady.
         */
        ServerReadyCommand(String host, String ip) {
            super("onServerReady", AddToEndStrategy.class);
            this.host = host;
            this.ip = ip;
        }

        @Override
        public void apply(SpeedTestView view) {
            view.showServerReady(host, ip);
        }
    }


    public class ServerErrorCommand extends ViewCommand<SpeedTestView> {
        ServerErrorCommand() {
            // Tagged as one-time here, so the queue drops it once it has reached a view.
            super("onServerError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SpeedTestView view) {
            view.showServerError();
        }
    }


    public class UploadUpdateCommand extends ViewCommand<SpeedTestView> {
        /**
         * This field holds the value passed to showUploadProgress unchanged.
         */
        public final float uploadSpeed;

        UploadUpdateCommand(float uploadSpeed) {
            super("onUploadUpdate", AddToEndStrategy.class);
            this.uploadSpeed = uploadSpeed;
        }

        @Override
        public void apply(SpeedTestView view) {
            view.showUploadProgress(uploadSpeed);
        }
    }


    public class UploadCompleteCommand extends ViewCommand<SpeedTestView> {
        UploadCompleteCommand() {
            // One-time tag, matching the interface annotation for showUploadComplete.
            super("onUploadComplete", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SpeedTestView view) {
            view.showUploadComplete();
        }
    }


    public class DownloadCompleteCommand extends ViewCommand<SpeedTestView> {
        DownloadCompleteCommand() {
            super("onDownloadComplete", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SpeedTestView view) {
            view.showDownloadComplete();
        }
    }


    public class StartDownloadCommand extends ViewCommand<SpeedTestView> {
        StartDownloadCommand() {
            // One-time, so the download is not started again for a view that attaches later.
            super("onStartDownload", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SpeedTestView view) {
            view.startDownload();
        }
    }


    public class ShowDefaultStateCommand extends ViewCommand<SpeedTestView> {
        ShowDefaultStateCommand() {
            // One-time like the other state changes; it does not clear commands queued earlier.
            super("showDefaultState", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SpeedTestView view) {
            view.showDefaultState();
        }
    }


    public class TestStartedCommand extends ViewCommand<SpeedTestView> {
        TestStartedCommand() {
            // One-time; once applied to a view it is removed from the queue.
            super("onTestStarted", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SpeedTestView view) {
            view.showTestStarted();
        }
    }


    public class StartUploadCommand extends ViewCommand<SpeedTestView> {
        StartUploadCommand() {
            super("onStartUpload", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SpeedTestView view) {
            view.startUpload();
        }
    }


    public class PingErrorCommand extends ViewCommand<SpeedTestView> {
        PingErrorCommand() {
            // One-time; a pending ping error is shown on the next attach and then dropped.
            super("onPingError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SpeedTestView view) {
            view.showPingError();
        }
    }

    public class CheckServerCommand extends ViewCommand<SpeedTestView> {
        CheckServerCommand() {
            // Removed from the queue once it has reached a view, so the server check is not
            // repeated.
            super("onCheckServer", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SpeedTestView view) {
            view.checkServer();
        }
    }

    public class CheckLocationCommand extends ViewCommand<SpeedTestView> {
        CheckLocationCommand() {
            // Removed from the queue once it has reached a view, so the location lookup is not
            // repeated.
            super("onCheckLocation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SpeedTestView view) {
            // Runs the location check on the view passed in by the queue.
            view.checkLocation();
        }
    }
}
