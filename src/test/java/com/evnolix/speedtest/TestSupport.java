/*
 * Gives the Robolectric tests their common machinery. StandIn is a JUnit rule that runs
 * StandInServer on the port named by the speedtest.baseUrl property, and failing builds a second
 * loopback server that errors on one HTTP method. Tests start MainActivity with startOnTestTab,
 * act on its views, then poll with waitUntil, which advances the main looper between checks so
 * that posted UI work gets to run. text reads a label from an activity or from a single view, and
 * offMain runs a call on a new thread and hands back its result.
 */
package com.evnolix.speedtest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evnolix.speedtest.presentation.features.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import standin.StandInServer;

/** Shared steps of the app's tests: the stand-in server, waiting on the main looper, views. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The stand-in server from stubs/ on the port that speedtest.baseUrl names, for one test. */
    public static final class StandIn extends ExternalResource {
        /**
         * Null while stopped; after() relies on this to skip a server that a test has already
         * stopped.
         */
        private StandInServer server;

        @Override
        protected void before() throws Exception {
            start();
        }

        @Override
        protected void after() {
            if (server != null) {
                stop();
            }
        }

        public void start() throws Exception {
            // The directory path is relative, so it resolves against the working directory the
            // tests run from.
            server = StandInServer.start(basePort(), Path.of("stubs/server"));
        }

        /**
         * Must follow start(): a second call throws NullPointerException, because the field has
         * been cleared.
         */
        public void stop() {
            server.stop();
            server = null;
        }
    }

    /** The port that speedtest.baseUrl names. */
    public static int basePort() {
        // Throws if the property is unset, since URI.create rejects null; a URL without a port
        // gives -1.
        return URI.create(System.getProperty("speedtest.baseUrl")).getPort();
    }

    /**
     * A server on loopback (port 0: any) that answers the method with the status, else with the
     * stand-in's download.
     */
    public static HttpServer failing(int port, String method, int status) throws IOException {
        // A backlog of 0 leaves the queue length to the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            try (exchange) {
                // The request body is read to the end before answering, so a client still sending
                // its upload is not cut off mid-write.
                exchange.getRequestBody().transferTo(OutputStream.nullOutputStream());
                // Closing after each answer stops the client from reusing the connection.
                exchange.getResponseHeaders().set("Connection", "close");
                if (exchange.getRequestMethod().equals(method)) {
                    // A length of -1 sends the status with no body.
                    exchange.sendResponseHeaders(status, -1);
                } else {
                    StandInServer.sendDownload(exchange);
                }
            }
        });
        // A cached pool lets several requests be served at once; without an executor, every
        // handler would run on the server's single thread.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return http;
    }

    /** Runs the main looper (and its clock) until the condition holds, for 30 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses the wall clock, because idleFor also moves the looper's own clock.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass runs the main looper's due tasks and advances its clock by 20 ms, then
            // sleeps 20 ms of real time so that background threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Room refuses queries on the main thread, which is the test's. */
    public static <T> T offMain(Callable<T> call) throws Exception {
        // get() rethrows the call's failure wrapped in ExecutionException, which RepositoryTest
        // depends on.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } finally {
            executor.shutdown();
        }
    }

    /** MainActivity started, with the server list loaded and the test tab shown. */
    public static MainActivity startOnTestTab() {
        // setup() takes the activity through create, start, resume and visible; the wait then lets
        // loading continue until the start button is on screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> shown(activity, R.id.btnStartTest));
        return activity;
    }

    public static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also requires every ancestor to be visible, so a view on a hidden tab counts as
        // not shown.
        return view != null && view.isShown();
    }

    public static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not found.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup inside one view, such as a list row or an inflated notification layout.
     */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
