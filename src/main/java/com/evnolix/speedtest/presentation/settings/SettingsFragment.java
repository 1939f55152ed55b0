/*
 * Settings screen with two notification switches and three action rows. The switches are loaded
 * from PreferenceStore, and every toggle is written back to it. The rows open the store listing, a
 * mail chooser for feedback, or PrivacyPolicyActivity. All views are reached through
 * findCachedView, which keeps an id-to-view map for the current view hierarchy. That map is filled
 * lazily once onViewCreated runs and emptied in onDestroyView. The static Companion exposes the
 * fragment tag and a factory.
 */
package com.evnolix.speedtest.presentation.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evnolix.speedtest.R;
import com.evnolix.speedtest.data.repository.database.PreferenceStore;
import com.evnolix.speedtest.presentation.features.privacy.PrivacyPolicyActivity;

import app.resources.ViewIds;

import java.util.HashMap;

public final class SettingsFragment extends Fragment {

    /**
     * Holder for the tag accessor and factory; it is assigned in the static block together with
     * TAG.
     */
    public static final Companion Companion;

    private static String TAG;

    /**
     * Created lazily by findCachedView and emptied in onDestroyView; it maps a view id to the view
     * found in the current hierarchy.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Builds a send intent typed message/rfc822 so the chooser offers mail apps. The address goes
     * in as a one-element array because EXTRA_EMAIL expects a string array. The chooser title
     * comes from a string resource.
     */
    private final void sendEmail(String address, String subject) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{address});
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        startActivity(Intent.createChooser(intent, getString(R.string.hint_choose_email)));
    }

    public static final String getFragmentTag() {
        return TAG;
    }

    /**
     * The null check covers a fragment whose cache was never created because no view was ever
     * looked up.
     */
    public void clearViewCache() {
        HashMap<Integer, View> hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_settings, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here means a recreated view never receives views from the destroyed
        // hierarchy.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Both steps look views up through getView(), so they can only run here once the inflated
        // layout is attached, not inside onCreateView.
        setupNotificationSwitches();
        setupClickListeners();
    }

    /**
     * Reads both saved flags, shows them on the switches, then attaches listeners that write each
     * toggle back with the hosting activity as context. A fragment without an activity throws
     * NullPointerException instead of skipping the step.
     */
    private final void setupNotificationSwitches() {
        PreferenceStore.Companion companion = PreferenceStore.Companion;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        boolean notificationEnabled = companion.getNotificationEnabled(activity);
        companion = PreferenceStore.Companion;
        FragmentActivity activity2 = getActivity();
        if (activity2 == null) {
            throw new NullPointerException();
        }
        boolean persistentNotification = companion.getPersistentNotification(activity2);
        // The switches are set before their listeners are attached, so showing the stored values
        // does not immediately write them back to PreferenceStore.
        Switch switchR = (Switch) findCachedView(ViewIds.settings_notification_enable_switch);
        switchR.setChecked(notificationEnabled);
        switchR = (Switch) findCachedView(ViewIds.settings_persistent_notification_switch);
        switchR.setChecked(persistentNotification);
        ((Switch) findCachedView(ViewIds.settings_notification_enable_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                PreferenceStore.Companion companion = PreferenceStore.Companion;
                FragmentActivity activity = SettingsFragment.this.getActivity();
                if (activity == null) {
                    throw new NullPointerException();
                }
                companion.setNotificationEnabled(activity, isChecked);
            }
        });
        ((Switch) findCachedView(ViewIds.settings_persistent_notification_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                PreferenceStore.Companion companion = PreferenceStore.Companion;
                FragmentActivity activity = SettingsFragment.this.getActivity();
                if (activity == null) {
                    throw new NullPointerException();
                }
                companion.setPersistentNotification(activity, isChecked);
            }
        });
    }

    /**
     * Wires the three text rows: rate opens the store listing, feedback opens the mail chooser,
     * and privacy policy opens PrivacyPolicyActivity.
     */
    private final void setupClickListeners() {
        ((TextView) findCachedView(ViewIds.settings_rate_us_ll)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    // The package name is read from the clicked view's context, so the link points
                    // at whatever application id this build runs under.
                    SettingsFragment.this.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + view.getContext().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // No store app: the store's web page instead.
                    SettingsFragment.this.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + view.getContext().getPackageName())));
                }
            }
        });
        ((TextView) findCachedView(ViewIds.settings_send_feedback_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Both the recipient and the subject come from string resources.
                sendEmail(getString(R.string.email_id), getString(R.string.subject_feedback));
            }
        });
        ((TextView) findCachedView(ViewIds.settings_privacy_policy_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getContext(), PrivacyPolicyActivity.class));
            }
        });
    }

    static {
        Companion = new SettingsFragment.Companion();
        TAG = "SettingsFragment";
    }

    // Looks up views by id once and keeps them for later calls.
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(viewId);
        // On a miss, including a cached null for an id the layout lacks, the current root is
        // searched again. Before the view exists or after it is destroyed, getView() is null and
        // null is returned without caching. Callers cast and dereference the result at once, so
        // they must run while the view is alive.
        if (view == null) {
            view = getView();
            if (view == null) {
                return null;
            }
            view = view.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Static accessor for the tag and factory for new fragments; the static field holds the one
     * instance the shown code creates.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getTag() {
            return SettingsFragment.getFragmentTag();
        }

        /**
         * Returns a new fragment with no arguments on every call.
         */
        public final SettingsFragment newInstance() {
            return new SettingsFragment();
        }
    }
}
