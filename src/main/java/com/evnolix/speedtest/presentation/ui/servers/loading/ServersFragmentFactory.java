/*
 * A fragment with two states, chosen once from its arguments: it shows the loading container or
 * the error container, never both. Instances come from companion.newInstance, which stores the
 * flag under ARG_IS_ERROR. onViewCreated reads the flag back to set the visibility and to wire Try
 * again.
 */
package com.evnolix.speedtest.presentation.ui.servers.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evnolix.speedtest.R;
import com.evnolix.speedtest.presentation.callbacks.ViewClearable;

import app.resources.ViewIds;

/**
 * The server-list screen: loading while the list is fetched, or the error with Try again, which
 * asks the activity (a ViewClearable) to load again.
 */
public final class ServersFragmentFactory extends Fragment {
    public static final Companion companion = new Companion();
    private static final String ARG_IS_ERROR = "is_error";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_servers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was made without newInstance, because no
        // argument bundle is set then.
        boolean isError = requireArguments().getBoolean(ARG_IS_ERROR);
        view.findViewById(ViewIds.loadingContainer).setVisibility(isError ? View.GONE : View.VISIBLE);
        view.findViewById(ViewIds.errorContainer).setVisibility(isError ? View.VISIBLE : View.GONE);
        // The host activity must implement ViewClearable, or the click fails on the cast.
        view.findViewById(ViewIds.btnTryAgain).setOnClickListener(button -> ((ViewClearable) requireActivity()).clearViews());
    }

    /**
     * Holds the factory and the tag as a single static instance. Its private constructor keeps
     * companion the only one.
     */
    public static final class Companion {
        private Companion() {
        }

        public final ServersFragmentFactory newInstance(boolean isError) {
            ServersFragmentFactory fragment = new ServersFragmentFactory();
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARG_IS_ERROR, isError);
            fragment.setArguments(arguments);
            return fragment;
        }

        public final String getFragmentTag() {
            return "servers";
        }
    }
}
