/*
 * Robolectric tests that run Launch, TabActivity and Setting against ImageServer serving files
 * from a local folder. serve starts that server and points the JVM's HTTP proxy at it, so the
 * app's requests reach the folder. launch pumps the main looper until Launch finishes or shows a
 * new toast. The tests then check the started activity, toasts, stored TinyDB lists, the scroll
 * behaviour of the grid, and the Firebase topic logs.
 */
package com.miviza.dinowallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAbsListView;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.ImageServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Prefix the tests expect on every image URL Launch stores from the SAMPLE data.
     */
    static final String IMG = "http://www.dino-images.example/img/";
    static final Path SAMPLE = Path.of("stubs/server/data");
    /**
     * A complete result entry; one test puts an entry lacking rank and authlink between two of
     * these.
     */
    static final String ENTRY = "{\"link\":\"a\",\"autori\":\"b\",\"authlink\":\"c\",\"rank\":1}";
    HttpServer server;

    /** The app reaches the server through the JVM's proxy settings. */
    void serve(Path folder) throws Exception {
        // Port 0 lets the system pick a free port, which is why the proxy port is read from the
        // started server.
        server = ImageServer.start(0, folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // Stays null in a test that never calls serve.
        if (server != null) {
            server.stop(0);
        }
    }

    static Launch launch(ActivityController<Launch> controller) {
        // Toasts add up over a test, so only a toast shown after this count ends the wait.
        int toasts = ShadowToast.shownToastCount();
        Launch launch = controller.setup().get();
        Start.runUntil(() -> launch.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return launch;
    }

    static String started(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, and it is null when nothing was
        // started, so this then throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String topicLog(int index) {
        // The index counts entries of this tag logged during the current test.
        return ShadowLog.getLogsForTag("FirebaseMessaging").get(index).msg;
    }

    @Test
    public void launchStoresEachCategoryThenOpensTabs() throws Exception {
        serve(SAMPLE);
        Launch launch = launch(Robolectric.buildActivity(Launch.class));
        assertEquals(TabActivity.class.getName(), started(launch));
        assertEquals("LPDinosaurs", ((TextView) launch.findViewById(R.id.tvCatLaunch)).getText().toString());
        TinyDB tinydb = new TinyDB(launch);
        // Each category is stored under its name plus "Link", "Auth" and "LinkAuth".
        assertEquals(Arrays.asList(IMG + "trex.png", IMG + "raptor.png"), tinydb.getListString("DinosaursLink"));
        assertEquals(Arrays.asList("Ada", "Ben"), tinydb.getListString("DinosaursAuth"));
        assertEquals(Arrays.asList(IMG + "ptero.png", IMG + "bronto.png"), tinydb.getListString("LPDinosaursLink"));
        assertEquals("http://www.dino-images.example/ben", tinydb.getListString("LPDinosaursLinkAuth").get(1));
    }

    @Test
    public void offlineLaunchShowsRefreshThatRetriesOnceOnline() throws Exception {
        serve(SAMPLE);
        ActivityController<Launch> controller = Robolectric.buildActivity(Launch.class);
        ConnectivityManager manager = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the app sees itself offline; the earlier network info is kept so
        // it can be restored.
        shadowOf(manager).setActiveNetworkInfo(null);
        Launch launch = launch(controller);
        View fab = launch.findViewById(R.id.fabRefresh);
        assertEquals("Connection Error.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        // A click while still offline shows a second toast and starts nothing.
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(manager).setActiveNetworkInfo(network);
        fab.performClick();
        // Once online, a click hides the button and retries; the loop below waits for Launch to
        // finish.
        assertEquals(View.INVISIBLE, fab.getVisibility());
        Start.runUntil(launch::isFinishing);
        assertEquals(TabActivity.class.getName(), started(launch));
    }

    @Test
    public void failedRequestToastsAndMalformedDataKeepsWhatCameBefore() throws Exception {
        // The folder holds no files at first, so ImageServer answers every request with 404.
        Path folder = Files.createTempDirectory("dino");
        Path php = Files.createDirectories(folder.resolve("php/All"));
        serve(folder);
        Launch launch = launch(Robolectric.buildActivity(Launch.class));
        assertEquals("Connection Error, Retry!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertEquals(View.VISIBLE, launch.findViewById(R.id.fabRefresh).getVisibility());

        // Only "b" is expected to be stored: the first entry is kept, while the incomplete middle
        // entry and the complete entry after it are not.
        Files.writeString(php.resolve("reqDinosaurs.php"), "{\"result\":[" + ENTRY + ",{\"link\":\"x\",\"autori\":\"y\"}," + ENTRY + "]}");
        // Unparseable data leaves that category's list empty, yet Launch still opens the tabs.
        Files.writeString(php.resolve("reqLPDinosaurs.php"), "not json");
        launch = launch(Robolectric.buildActivity(Launch.class));
        assertEquals(TabActivity.class.getName(), started(launch));
        TinyDB tinydb = new TinyDB(launch);
        assertEquals(Arrays.asList("b"), tinydb.getListString("DinosaursAuth"));
        assertEquals(Collections.emptyList(), tinydb.getListString("LPDinosaursLink"));
    }

    @Test
    public void tabsShowEachCategoryPauseImagesOnFlingAndOpenSetting() throws Exception {
        serve(SAMPLE);
        // The intent Launch started carries the categories extra that TabActivity needs.
        TabActivity screen = Robolectric.buildActivity(TabActivity.class,
                shadowOf(launch(Robolectric.buildActivity(Launch.class))).getNextStartedActivity()).setup().get();
        assertEquals("subscribed to dinowallpapers, topics [dinowallpapers]", topicLog(0));
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        GridView grid = (GridView) screen.findViewById(R.id.grid);
        assertEquals(2, tabs.getTabCount());
        // The first tab is selected at creation, so the grid already holds the Dinosaurs URLs.
        assertEquals(IMG + "raptor.png", grid.getAdapter().getItem(1));

        AbsListView.OnScrollListener listener = ((ShadowAbsListView) Shadow.extract(grid)).getOnScrollListener();
        // Flinging before the switch keeps new image loads from running.
        listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        tabs.getTabAt(1).select();
        assertEquals(IMG + "bronto.png", grid.getAdapter().getItem(1));
        ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
        // Sleeping and then draining the looper gives a load time to finish, so a still-empty cell
        // shows loading is held, not just slow.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cell.getDrawable());
        listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Start.runUntil(() -> cell.getDrawable() != null);
        assertTrue(listener instanceof ScrollListner);

        // RoboMenu lets the test call the menu callbacks directly.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.getItem(0));
        assertEquals(Setting.class.getName(), started(screen));
    }

    @Test
    public void settingSwitchStoresTheChoiceAndFollowsTheTopic() throws Exception {
        // Checked at first because "notStatus" defaults to true.
        Switch notSwitch = (Switch) Robolectric.buildActivity(Setting.class).setup().get().findViewById(R.id.notSwitch);
        assertTrue(notSwitch.isChecked());
        notSwitch.performClick();
        // Index 0, since no TabActivity was created in this test to log a subscription earlier.
        assertEquals("unsubscribed from dinowallpapers, topics []", topicLog(0));
        serve(SAMPLE);
        launch(Robolectric.buildActivity(Launch.class));

        // A new Setting reads the stored choice and shows it unchecked.
        notSwitch = (Switch) Robolectric.buildActivity(Setting.class).setup().get().findViewById(R.id.notSwitch);
        assertFalse(notSwitch.isChecked());
        notSwitch.performClick();
        assertEquals("subscribed to dinowallpapers, topics [dinowallpapers]", topicLog(1));
        // The default here is false, so the check passes only if true was actually written.
        assertTrue(notSwitch.getContext().getSharedPreferences("com.miviza.dinowallpapers", 0).getBoolean("notStatus", false));
    }
}
