/*
 * Robolectric tests drive MainActivity through its real layout. They cover starting it from the
 * launcher intent, drawing numbers with the Draw button, scrolling through a large draw, and
 * opening settings from the menu. The numbers are read back from the TextView children of the
 * numbers GridView. The static draw and assertDrawn helpers are also used by SettingsActivityTest.
 * The ad check passes only if the AdView stub's loadAd ran after MobileAds.initialize.
 */
package com.garnovel.lottonumbers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Taps Draw and returns the cells that the grid shows. */
    static List<TextView> draw(MainActivity activity) {
        activity.findViewById(R.id.draw).performClick();
        // Runs the main-looper work queued by the click, such as the grid's layout, so the
        // children read below exist.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.numbersList);
        List<TextView> cells = new ArrayList<>();
        // Only laid-out children are collected, which are the visible cells and not every adapter
        // position.
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.add((TextView) grid.getChildAt(i));
        }
        return cells;
    }

    /** Checks that the cells hold the given count of distinct ascending numbers in min..max, in the given cell. */
    static void assertDrawn(List<TextView> cells, int count, int min, int max, int cellId) {
        assertEquals(count, cells.size());
        // Starting one below min makes the strict test accept min itself, and it rejects repeats
        // and descending order. With min 1, the sequence 3, 3 fails on the second 3.
        int last = min - 1;
        for (TextView cell : cells) {
            int n = Integer.parseInt(cell.getText().toString());
            assertTrue(n > last && n <= max);
            // The cell id tells main numbers (itemText) apart from specials (item2Text).
            assertEquals(cellId, cell.getId());
            last = n;
        }
    }

    @Test
    public void startsFromLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the class from the launcher intent checks that the manifest's launcher entry
        // is MainActivity or a subclass; asSubclass throws otherwise.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(MainActivity.class), launcher).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcomeText).getVisibility());
        assertTrue(activity.findViewById(R.id.draw).isShown());
        assertTrue(activity.findViewById(R.id.adView).getTag() instanceof AdRequest);
    }

    @Test
    public void drawReplacesWelcomeAndPreviousDraw() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing stored, a draw gives exactly six cells of 1..49, so the default has no
        // special numbers.
        assertDrawn(draw(activity), 6, 1, 49, R.id.itemText);
        assertEquals(View.GONE, activity.findViewById(R.id.welcomeText).getVisibility());
        GridView grid = activity.findViewById(R.id.numbersList);
        Object first = grid.getAdapter();
        assertDrawn(draw(activity), 6, 1, 49, R.id.itemText);
        // Each draw installs a new adapter and does not refill the old one.
        assertNotSame(first, grid.getAdapter());
    }

    @Test
    public void scrolledCellsShowTheirOwnNumbers() {
        // commit writes synchronously, so the activity built next already sees 100 of 1..100 plus
        // 5 of 1..5.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("numbers", "100").putString("max", "100").putString("specials", "5")
                .putString("maxSpecial", "5").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        draw(activity);
        GridView grid = activity.findViewById(R.id.numbersList);
        // The 105 positions are 0..104, so selecting 104 scrolls to the end and the cells checked
        // are ones shown after scrolling. For example, position 102 must read 102 - 99 = 3 in an
        // item2Text cell.
        grid.setSelection(104);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getFirstVisiblePosition() > 0);
        // All of 1..100 are drawn, so position p shows p+1, then the specials 1..5 follow in their own cells.
        for (int i = 0; i < grid.getChildCount(); i++) {
            int position = grid.getFirstVisiblePosition() + i;
            TextView cell = (TextView) grid.getChildAt(i);
            assertEquals(String.valueOf(position < 100 ? position + 1 : position - 99), cell.getText().toString());
            assertEquals(position < 100 ? R.id.itemText : R.id.item2Text, cell.getId());
        }
    }

    @Test
    public void settingsMenuStartsSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Robolectric records started intents instead of launching them, so the click is checked
        // through the intent it produced.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }
}
