/*
 * Robolectric tests open SettingsActivity and drive its SettingsFragment the way a user would.
 * They tap preferences, pick game presets from the list dialog, type into edit dialogs and flip
 * the custom switch. Results are checked in the default SharedPreferences and, once, by a draw in
 * MainActivity. Toggling the custom switch finishes the screen and starts a new one, so the tests
 * keep going on the fragment returned by open(next).
 */
package com.garnovel.lottonumbers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static SettingsActivity.SettingsFragment open(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The fragment is found by its container id, R.id.settings, so this cast fails if the
        // activity hosts anything else there.
        return (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /** Taps a preference and returns the dialog that it opens. */
    private static AlertDialog tap(SettingsActivity.SettingsFragment fragment, String key) {
        fragment.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // androidx.preference shows a preference's dialog as a DialogFragment under this tag. The
        // cast needs the tapped preference to open an AlertDialog.
        return (AlertDialog) ((DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog();
    }

    /** Types a value into a preference's dialog and presses OK. */
    private static void edit(SettingsActivity.SettingsFragment fragment, String key, String value) {
        AlertDialog dialog = tap(fragment, key);
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
        // The positive button is what hands the typed value to the preference's change checks.
        // Idling lets any refusal dialog appear before the caller reads it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStored(String... values) {
        // The values are matched by position to these keys, so callers pass all six in this order.
        String[] keys = {"numbers", "min", "max", "specials", "minSpecial", "maxSpecial"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], prefs.getString(keys[i], null));
        }
    }

    /** Picks the preset at this index of the game list, as a tap in its dialog does. */
    private static void choose(SettingsActivity.SettingsFragment fragment, int index) {
        // The list click is fired with no view, using the index as both position and id. That is
        // enough to trigger the dialog's item handler.
        tap(fragment, "game").getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the custom values switch over and returns the screen that it starts in place of this one. */
    private static SettingsActivity.SettingsFragment toggleCustom(SettingsActivity.SettingsFragment fragment) {
        fragment.findPreference("customActive").performClick();
        // Changing the switch finishes this activity and starts a new SettingsActivity, whose
        // intent is rebuilt into a live fragment here.
        assertTrue(fragment.requireActivity().isFinishing());
        Intent next = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    @Test
    public void presetStoresItsDrawAndTheNextDrawFollowsIt() {
        SettingsActivity.SettingsFragment fragment = open(null);
        // Presets are picked in the order 2, 0, 1 so that every key is shown to be overwritten
        // each time. For example, preset 0 puts specials back to 0 after preset 2 set it to 1.
        choose(fragment, 2);
        assertStored("5", "1", "70", "1", "1", "25");
        choose(fragment, 0);
        assertStored("6", "1", "49", "0", "1", "10");
        choose(fragment, 1);
        assertStored("5", "1", "69", "1", "1", "26");
        // This draw reads preset 1's values, so the first five cells are main numbers in 1..69 and
        // the last is one special in 1..26.
        List<TextView> cells = MainActivityTest.draw(Robolectric.buildActivity(MainActivity.class).setup().get());
        MainActivityTest.assertDrawn(cells.subList(0, 5), 5, 1, 69, R.id.itemText);
        MainActivityTest.assertDrawn(cells.subList(5, cells.size()), 1, 1, 26, R.id.item2Text);
    }

    @Test
    public void customSwitchRestartsTheScreenWithOrWithoutThePane() {
        SettingsActivity.SettingsFragment fragment = open(null);
        // The custom pane is left out of the screen while customActive is off.
        assertNull(fragment.findPreference("customPane"));
        fragment = toggleCustom(fragment);
        assertNotNull(fragment.findPreference("customPane"));
        // The game picker is disabled while custom values are on, so presets cannot overwrite
        // them.
        assertFalse(fragment.findPreference("game").isEnabled());
        fragment = toggleCustom(fragment);
        assertNull(fragment.findPreference("customPane"));
        assertTrue(fragment.findPreference("game").isEnabled());
    }

    @Test
    public void customEditIsStoredOnlyWhenValid() {
        // Storing the switch before opening shows the custom pane without going through the
        // restart.
        prefs.edit().putBoolean("customActive", true).commit();
        SettingsActivity.SettingsFragment fragment = open(null);
        // Max is set to 60 first, which makes min 61 fail against 60. The special range stays at
        // its default of 1..10, so 11 specials are refused.
        edit(fragment, "max", "60");
        assertEquals("60", prefs.getString("max", null));
        String[][] refused = {
                {"numbers", "101", "Value must be lower than 100."},
                {"min", "61", "The minimum cannot be greater than the maximum."},
                {"specials", "11", "Cannot generate 11 numbers between 1 and 10 with no repeat."},
                {"maxSpecial", "", "Value must be a number."}};
        for (String[] r : refused) {
            edit(fragment, r[0], r[1]);
            // The refusal is shown as a new alert, and its text is checked against the expected
            // message.
            assertEquals(r[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        // Only max changed, so every refused edit left its key at its default.
        assertStored("6", "1", "60", "0", "1", "10");
    }

    @Test
    public void upFinishesSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Up is enabled when the DISPLAY_HOME_AS_UP bit is set in the action bar's options.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
