/*
 * Follows MainActivity's start-up against the test server. It covers the loading screen, the error
 * screen with its Try again when the server list can't be fetched, reuse of a list saved the same
 * day, and the screen each bottom-navigation tab opens. Screens are told apart by the current
 * fragment and by which container is shown.
 */
package com.evnolix.speedtest;

import static com.evnolix.speedtest.TestSupport.current;
import static com.evnolix.speedtest.TestSupport.offMain;
import static com.evnolix.speedtest.TestSupport.shown;
import static com.evnolix.speedtest.TestSupport.startOnTestTab;
import static com.evnolix.speedtest.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evnolix.speedtest.presentation.features.history.HistoryFragment;
import com.evnolix.speedtest.presentation.features.main.MainActivity;
import com.evnolix.speedtest.presentation.features.speedtest.SpeedTestFragment;
import com.evnolix.speedtest.presentation.settings.SettingsFragment;
import com.evnolix.speedtest.presentation.speedcheck.SpeedCheckFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import speedtest.repository.SpeedTestRepository;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestSupport.StandIn server = new TestSupport.StandIn();

    @Test
    public void showsLoadingThenTheTestTabOnceTheServersAreSaved() throws Exception {
        // Only create runs here, so the lifecycle callback is registered before any fragment view
        // exists and records the first screen too.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        List<String> screens = new ArrayList<>();
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager manager, @NonNull Fragment fragment, @NonNull View view, android.os.Bundle state) {
                boolean loading = view.findViewById(R.id.loadingContainer) != null
                        && view.findViewById(R.id.loadingContainer).getVisibility() == View.VISIBLE;
                // A view with a visible loadingContainer counts as loading. Any other view is
                // named by its fragment class.
                screens.add(loading ? "loading" : fragment.getClass().getSimpleName());
            }
        }, false);
        MainActivity activity = controller.start().resume().visible().get();

        waitUntil(() -> current(activity) instanceof SpeedTestFragment);
        // There are exactly two screens: one loading view and then the test tab, and the two UA
        // servers from the server are saved.
        assertEquals(List.of("loading", "SpeedTestFragment"), screens);
        assertEquals(2, offMain(() -> SpeedTestRepository.instance.getServersByCountry("UA")).size());
    }

    @Test
    public void showsTheErrorWithoutTheServerAndTryAgainReachesTheTestTab() throws Exception {
        // With the server stopped, the first load can't connect and ends on the error container.
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> shown(activity, R.id.errorContainer));

        // A server list answered with an error status fails the load too.
        HttpServer failing = TestSupport.failing(TestSupport.basePort(), "GET", 503);
        Fragment firstError = current(activity);
        activity.findViewById(R.id.btnTryAgain).performClick();
        // A new fragment showing the error again proves that Try again ran a second load and that
        // it failed too.
        waitUntil(() -> current(activity) != firstError && shown(activity, R.id.errorContainer));
        failing.stop(0);

        // With the server back on its port, the third load succeeds.
        server.start();
        activity.findViewById(R.id.btnTryAgain).performClick();
        waitUntil(() -> current(activity) instanceof SpeedTestFragment);
    }

    @Test
    public void aServerListSavedWithinTheDayIsNotFetchedAgain() throws Exception {
        startOnTestTab();
        // The first activity has saved the list, and the second starts with no server to fetch
        // from. Reaching the test tab after one idle therefore shows that the saved list was used.
        server.stop();
        try {
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(current(again) instanceof SpeedTestFragment);
        } finally {
            // Restarted in finally, so the server is up again whatever the assertion did.
            server.start();
        }
    }

    @Test
    public void eachTabOpensItsScreen() {
        MainActivity activity = startOnTestTab();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        // Tabs and screens pair by index. The last entry returns to the test tab after the other
        // tabs were opened.
        int[] tabs = {R.id.tab_history, R.id.tab_speed, R.id.tab_settings, R.id.tab_test};
        Class<?>[] screens = {HistoryFragment.class, SpeedCheckFragment.class, SettingsFragment.class, SpeedTestFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screens[i].isInstance(current(activity)));
        }
    }
}
