/*
 * Walks the settings tab. It flips the two notification switches and checks that the new states
 * survive leaving and reopening the tab and match what PreferenceStore reads. It then clicks rate,
 * feedback and privacy policy and inspects each started Intent. getNextStartedActivity returns
 * started intents in order, so each intent read matches the click just before it.
 */
package com.evnolix.speedtest;

import static com.evnolix.speedtest.TestSupport.shown;
import static com.evnolix.speedtest.TestSupport.startOnTestTab;
import static com.evnolix.speedtest.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Switch;

import com.evnolix.speedtest.data.repository.database.PreferenceStore;
import com.evnolix.speedtest.presentation.features.main.MainActivity;
import com.evnolix.speedtest.presentation.features.privacy.PrivacyPolicyActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final TestSupport.StandIn server = new TestSupport.StandIn();

    @Test
    public void switchesKeepTheirStateAndTheLinksOpenTheirPages() throws Exception {
        MainActivity activity = startOnTestTab();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        navigation.setSelectedItemId(R.id.tab_settings);
        waitUntil(() -> shown(activity, R.id.settings_notification_enable_switch));
        // Notifications start enabled and persistent starts off, so one click on each flips them
        // to off and on.
        assertTrue(((Switch) activity.findViewById(R.id.settings_notification_enable_switch)).isChecked());
        ((Switch) activity.findViewById(R.id.settings_notification_enable_switch)).performClick();
        ((Switch) activity.findViewById(R.id.settings_persistent_notification_switch)).performClick();

        navigation.setSelectedItemId(R.id.tab_history);
        // Leaving for history and returning must show the switches as they were left.
        navigation.setSelectedItemId(R.id.tab_settings);
        waitUntil(() -> shown(activity, R.id.settings_notification_enable_switch));
        assertFalse(((Switch) activity.findViewById(R.id.settings_notification_enable_switch)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.settings_persistent_notification_switch)).isChecked());
        // The stored preferences agree with the switches.
        assertFalse(PreferenceStore.Companion.getNotificationEnabled(activity));
        assertTrue(PreferenceStore.Companion.getPersistentNotification(activity));

        activity.findViewById(R.id.settings_rate_us_ll).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link opens the store page for this app's package through a market: uri.
        assertEquals("market://details?id=com.evnolix.speedtest", rate.getDataString());

        activity.findViewById(R.id.settings_send_feedback_tv).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The feedback intent is wrapped in a chooser. The email itself travels as the chooser's
        // EXTRA_INTENT, with the address and subject taken from string resources.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{activity.getString(R.string.email_id)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.subject_feedback), email.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.findViewById(R.id.settings_privacy_policy_tv).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The started intent is replayed into a real PrivacyPolicyActivity to check what its page
        // loads.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("file:///android_res/raw/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream html = page.getResources().openRawResource(R.raw.privacy_policy)) {
            // Reading the raw file directly confirms that it holds the policy heading.
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Privacy policy</h1>"));
        }
    }
}
