/*
 * Drives the speed-test tab's views for SpeedTestPresenter, which Moxy injects and which calls the
 * SpeedTestView methods as the test moves through location, server, ping, download and upload.
 * Start is enabled when idle and disabled while a test runs. Each step shows a progress indicator
 * that is hidden when its value or error arrives, and either an error or a finished upload enables
 * Start again.
 */
package com.evnolix.speedtest.presentation.features.speedtest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnolix.speedtest.R;

import java.util.Locale;

import app.resources.ViewIds;
import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

/**
 * The test tab: Start runs SpeedTestPresenter's chain, and each step shows on its row.
 */
public final class SpeedTestFragment extends MvpAppCompatFragment implements SpeedTestView {
    public static final Companion companion = new Companion();
    private static final String ARG_HAS_SELECTED_TEST_TAB = "has_selected_test_tab";

    @InjectPresenter public SpeedTestPresenter presenter;
    private ViewPulseAnimator downloadPulse;
    private ViewPulseAnimator uploadPulse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation; after a recreation the retained presenter keeps its
        // state and the argument is not read again.
        if (savedInstanceState == null) {
            // requireArguments throws if the fragment was made without newInstance.
            presenter.setRestartPending(requireArguments().getBoolean(ARG_HAS_SELECTED_TEST_TAB));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speed_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pulse animators wrap this view's containers, so they are rebuilt with each new view.
        downloadPulse = new ViewPulseAnimator(view.findViewById(ViewIds.downloadContainer));
        uploadPulse = new ViewPulseAnimator(view.findViewById(ViewIds.uploadContainer));
        view.findViewById(ViewIds.btnStartTest).setOnClickListener(button -> presenter.startTest());
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    private void show(int id, boolean visible) {
        requireView().findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the step's progress indicator and writes its text; used for both results and errors.
     */
    private void setText(int indicatorId, int valueId, String text) {
        show(indicatorId, false);
        ((TextView) requireView().findViewById(valueId)).setText(text);
    }

    private void setReady(boolean ready) {
        requireView().findViewById(ViewIds.btnStartTest).setEnabled(ready);
    }

    private String speed(float value) {
        return String.format(Locale.US, "%.2f Mbps", value);
    }

    @Override
    public void showDefaultState() {
        setReady(true);
        show(ViewIds.speedContainer, false);
    }

    @Override
    public void showTestStarted() {
        setReady(false);
        show(ViewIds.speedContainer, true);
        // Clears the old values so a second run does not show the last test's numbers.
        for (int id : new int[]{ViewIds.locationValue, ViewIds.hostValue, ViewIds.pingValue, ViewIds.downloadValue, ViewIds.uploadValue}) {
            ((TextView) requireView().findViewById(id)).setText("");
        }
    }

    @Override
    public void checkLocation() {
        show(ViewIds.locationProgressIndicator, true);
    }

    @Override
    public void showLocation(String location) {
        setText(ViewIds.locationProgressIndicator, ViewIds.locationValue, location);
    }

    @Override
    public void checkServer() {
        show(ViewIds.hostProgressIndicator, true);
    }

    @Override
    public void showServerReady(String host, String ip) {
        // The IP is trimmed of surrounding whitespace, such as a trailing newline, before it goes
        // into the server_ready text.
        setText(ViewIds.hostProgressIndicator, ViewIds.hostValue, getString(R.string.server_ready, host, ip.trim()));
    }

    @Override
    public void showServerError() {
        // A server failure also hides the location spinner, which may still be showing, and lets
        // the user start again.
        show(ViewIds.locationProgressIndicator, false);
        setText(ViewIds.hostProgressIndicator, ViewIds.hostValue, getString(R.string.server_error));
        setReady(true);
    }

    @Override
    public void startCheckingPing() {
        show(ViewIds.pingProgressIndicator, true);
    }

    @Override
    public void showPing(int ping) {
        setText(ViewIds.pingProgressIndicator, ViewIds.pingValue, getString(R.string.ping_value, ping));
    }

    @Override
    public void showPingError() {
        setText(ViewIds.pingProgressIndicator, ViewIds.pingValue, getString(R.string.ping_error));
        // Enables Start again so the user can retry after a ping failure.
        setReady(true);
    }

    @Override
    public void startDownload() {
        // Only the pulse starts here; the value field fills on the first progress call.
        downloadPulse.start();
    }

    /**
     * Called repeatedly during the download, and each call overwrites the field, so 42.1 shows as
     * 42.10 Mbps.
     */
    @Override
    public void showDownloadProgress(float value) {
        ((TextView) requireView().findViewById(ViewIds.downloadValue)).setText(speed(value));
    }

    @Override
    public void showDownloadComplete() {
        downloadPulse.stop();
    }

    @Override
    public void startUpload() {
        uploadPulse.start();
    }

    @Override
    public void showUploadProgress(float value) {
        ((TextView) requireView().findViewById(ViewIds.uploadValue)).setText(speed(value));
    }

    @Override
    public void showUploadComplete() {
        uploadPulse.stop();
        // The end of the upload ends the test, so Start is enabled again here.
        setReady(true);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Fragment arguments, unlike constructor parameters, survive recreation, so the flag
         * travels in the Bundle.
         */
        public final SpeedTestFragment newInstance(boolean hasSelectedTestTab) {
            SpeedTestFragment fragment = new SpeedTestFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARG_HAS_SELECTED_TEST_TAB, hasSelectedTestTab);
            fragment.setArguments(arguments);
            return fragment;
        }

        public final String getFragmentTag() {
            return "speed_test";
        }
    }
}
