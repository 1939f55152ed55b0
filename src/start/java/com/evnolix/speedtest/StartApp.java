/*
 * Drives a single Robolectric run. StandInServer listens on the port taken from the
 * speedtest.baseUrl system property, MainActivity is set up and polled, and the only output is the
 * last text read and a PNG of the decor view. The server is stopped in finally, so a failure while
 * drawing or writing still frees the port.
 */
package com.evnolix.speedtest;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnolix.speedtest.presentation.features.main.MainActivity;

import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * Starts the app the way its host does: the stand-in server from stubs/, then SpeedTestApp and
 * MainActivity under Robolectric, until the first screen settles. It prints the visible text and
 * writes target/screenshot.png. Run it with the README's start command; it checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(URI.create(System.getProperty("speedtest.baseUrl")).getPort(), Path.of("stubs/server"));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            String screen = "";
            // Settled: the same text twice in a row, half a second apart, with no loading shown.
            for (int i = 0; i < 40; i++) {
                // Idling before and after the sleep runs queued main-thread work, lets background
                // loads progress, and then delivers what they posted.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idle();
                String now = visibleText(activity.getWindow().getDecorView());
                // The loop makes at most 40 passes of half a second each, about 20 seconds. If
                // nothing settles, the last text read is printed.
                if (now.equals(screen) && !now.contains(activity.getString(R.string.loading_servers))) {
                    break;
                }
                screen = now;
            }
            System.out.println("Visible text:\n" + screen);
            View root = activity.getWindow().getDecorView();
            // The bitmap matches the laid-out decor view. Native graphics mode makes draw produce
            // real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        } finally {
            server.stop();
        }
    }

    private static String visibleText(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree adds
        // nothing.
        if (!view.isShown()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Text is collected depth first, one line per non-empty TextView, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
