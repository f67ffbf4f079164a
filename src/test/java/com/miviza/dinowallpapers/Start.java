package com.miviza.dinowallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user does, Robolectric playing the phone: the launcher activity, then the
 * screen it hands over to, printing what each shows. The README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Runs the main looper, as the phone does, until done holds or 20 seconds pass. */
    static void runUntil(BooleanSupplier done) {
        // Each step moves the looper clock forward 20 ms and runs the tasks then due. The
        // 20-second limit is wall-clock time, so a condition that never holds ends the loop
        // instead of hanging it.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void start() {
        // The launcher intent from the manifest is used, so the activity starts as a home screen
        // would start it.
        Launch launch = Robolectric.buildActivity(Launch.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.miviza.dinowallpapers")).setup().get();
        // A finishing Launch has handed over, and a toast means it failed.
        runUntil(() -> launch.isFinishing() || ShadowToast.shownToastCount() > 0);
        System.out.println("Launch: " + ((TextView) launch.findViewById(R.id.tvCatLaunch)).getText());
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (launch.isFinishing()) {
            // The intent Launch started carries the categories TabActivity needs.
            TabActivity screen = Robolectric.buildActivity(TabActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
            TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
            GridView grid = (GridView) screen.findViewById(R.id.grid);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // Selecting the tab refills the grid before it is printed. Tab 0 is already
                // selected, so only reselection fires for it, and the grid still holds its items.
                tabs.getTabAt(i).select();
                System.out.println("Tab " + tabs.getTabAt(i).getText() + ":");
                for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                    System.out.println("  " + grid.getAdapter().getItem(j));
                }
            }
        }
    }
}
