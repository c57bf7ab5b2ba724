/*
 * Exercises the exit screen: its yes and no buttons, the two-press back exit, a grid filled from a
 * JSON catalog fetched over HTTP, and the choice between a native ad and an offline panel. Before
 * each test a loopback HttpServer is started and the catalog.url system property is pointed at it.
 * Afterwards the property is restored and the server is stopped. The status and body fields decide
 * the server's next answer, so a test sets them before opening the activity. Catalog answers
 * arrive asynchronously, so waitFor alternates idling the main looper with short sleeps until the
 * adapter or an error log appears.
 */
package com.code.antimosquito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {
    /**
     * The property's value from before the test is saved, so stopCatalogServer can put it back.
     */
    private final String configuredCatalog = System.getProperty("catalog.url");
    private HttpServer server;
    /**
     * volatile because the server's handler thread reads these fields while the test thread writes
     * them.
     */
    private volatile int status = 200;
    private volatile String body = "{\"data\":[]}";

    /** A loopback catalog server that answers every path with the current status and body. */
    @Before
    public void startCatalogServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress() below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The context at "/" answers any path, so only the host and the port decide whether the
        // activity reaches this server.
        System.setProperty("catalog.url", "http://127.0.0.1:" + server.getAddress().getPort()
                + "/admin_management/api/v1/pmb_splash/112/2");
    }

    @After
    public void stopCatalogServer() {
        System.setProperty("catalog.url", configuredCatalog);
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
    }

    /** Runs the main looper until done holds or the time is up, and tells whether it holds. */
    static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // The loop polls about every 20 ms plus idle time, so a 10000 ms limit allows at most
        // about 500 rounds. Idling runs callbacks that background work posted to the main looper.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that became true on the last round
        // still counts.
        return done.getAsBoolean();
    }

    private static BackActivity open() {
        return Robolectric.buildActivity(BackActivity.class).setup().get();
    }

    private static ListAdapter catalog(BackActivity activity) throws InterruptedException {
        GridView list = activity.findViewById(R.id.list);
        // Fails the test if no adapter is set within 10 seconds.
        assertTrue(waitFor(() -> list.getAdapter() != null, 10000));
        return list.getAdapter();
    }

    private static String app(String name) {
        // Builds one catalog entry whose link and icon both carry the name, so a cell can be
        // matched to its entry.
        return "{\"app_name\":\"" + name + "\",\"app_link\":\"market://details?id=" + name
                + "\",\"app_icon\":\"http://127.0.0.1:1/" + name + ".png\"}";
    }

    @Test
    public void yesFinishesAndNoReturnsToToneScreen() {
        BackActivity activity = open();
        activity.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());

        activity = open();
        activity.findViewById(R.id.no).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AntiActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesAndTheWindowRestartsAfter() {
        BackActivity activity = open();
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Advancing 2000 ms of looper time ends the double-press window. The next back only toasts
        // again, and the reset ensures the toast checked is the new one.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A third press within the new window finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void catalogFillsGridAndCellOpensItsLink() throws Exception {
        body = "{\"data\":[" + app("notes") + "," + app("clock") + "]}";
        BackActivity activity = open();
        ListAdapter adapter = catalog(activity);
        assertEquals(2, adapter.getCount());

        // Cell 1 is built with the grid as parent, and the title and click target are read from
        // it, matching the second entry, "clock".
        View cell = adapter.getView(1, null, activity.findViewById(R.id.list));
        assertEquals("clock", ((TextView) cell.findViewById(R.id.title_list)).getText().toString());
        cell.findViewById(R.id.lay).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=clock", view.getDataString());

        // With checkActivities(true), startActivity throws when nothing resolves the intent. The
        // screen then shows the missing-store toast instead of starting the view.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        cell.findViewById(R.id.lay).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void malformedEntryKeepsEarlierOnesAndFailedRequestSetsNoAdapter() throws Exception {
        // The middle entry lacks a link and an icon. Of three entries only the first reaches the
        // grid, so parsing stops at the bad entry but keeps what came before.
        body = "{\"data\":[" + app("notes") + ",{\"app_name\":\"broken\"}," + app("clock") + "]}";
        assertEquals(1, catalog(open()).getCount());

        // A 500 answer logs under the error tag and leaves the grid without an adapter, so the
        // test waits for the log rather than for the adapter.
        status = 500;
        ShadowLog.clear();
        BackActivity failed = open();
        assertTrue(waitFor(() -> !ShadowLog.getLogsForTag("category error from ").isEmpty(), 10000));
        assertNull(((GridView) failed.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void onlineBindsNativeAdAndOfflineShowsPanel() {
        BackActivity online = open();
        // Idling delivers the native ad's posted load answer, which fills the container with the
        // ad unit.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout container = online.findViewById(R.id.native_ad_container);
        LinearLayout unit = (LinearLayout) container.getChildAt(0);
        assertTrue(unit.getChildAt(0) instanceof AdChoicesView);
        assertEquals("Native ad (stand-in)", ((TextView) unit.findViewById(R.id.ad_native_title)).getText());
        assertEquals(online.getResources().getColor(R.color.green700),
                ((ColorDrawable) unit.findViewById(R.id.ad_native_More).getBackground()).getColor());
        assertEquals(0xffffffff, ((ColorDrawable) container.getBackground()).getColor());
        assertEquals(View.GONE, online.findViewById(R.id.linear).getVisibility());

        // No active network makes the next screen show the offline panel and leave the ad
        // container empty.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BackActivity offline = open();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.linear).getVisibility());
        assertEquals(0, ((LinearLayout) offline.findViewById(R.id.native_ad_container)).getChildCount());
    }
}
