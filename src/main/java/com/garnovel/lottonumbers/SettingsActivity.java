/*
 * Hosts a preference screen that edits the game settings MainActivity reads for its draws.
 * SettingsFragment loads the screen from XML, then either hides the custom category or disables
 * the game preset list, depending on a switch. Choosing a preset writes a full set of six settings
 * at once. Each numeric field gets a digit keyboard and a change listener that checks its group
 * (count, minimum, maximum of the main or special range) through validateValue. The listener
 * passes the new value together with the group's other two stored values, and a rejected edit
 * raises an alert through alertDialog and leaves the stored value as it was.
 */
package com.garnovel.lottonumbers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // The fragment is placed into the settings container each time the activity is created.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings, new SettingsFragment())
                .commit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts like the back button and returns to the previous screen.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static nested class so the system can recreate the fragment without an instance of the outer
     * activity.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            // Each lookup yields null when its key is absent from the loaded XML, hence the null
            // checks below.
            ListPreference game= findPreference("game");
            EditTextPreference numbers = findPreference("numbers");
            EditTextPreference min= findPreference("min");
            EditTextPreference max=findPreference("max");
            EditTextPreference specials=findPreference("specials");
            EditTextPreference minSpecial=findPreference("minSpecial");
            EditTextPreference maxSpecial=findPreference("maxSpecial");
            SwitchPreference switchPreference=findPreference("customActive");

            if (switchPreference != null) {
                // With the switch off, the custom category is removed from the screen, so its
                // fields cannot be edited; the values already stored stay in place.
                if (!switchPreference.isChecked()) {
                    PreferenceCategory prefCat = findPreference("customPane");
                    getPreferenceScreen().removePreference(prefCat);
                }
                else
                {
                    if (switchPreference.isChecked()) {
                        // With custom values active, the preset list is disabled so a preset
                        // cannot overwrite them.
                        game.setEnabled(false);
                    }
                }
                // Restart the screen so the custom pane is shown or hidden.
                switchPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                    // Returning true stores the new switch state, and the new instance reads it
                    // when it builds the screen.
                    Intent intent=new Intent(getContext(),SettingsActivity.class);
                    getActivity().finish();
                    startActivity(intent);
                    return true;
                });
            }

            if (game!=null) {
                // Codes "01" to "03" each write a complete setting set; for example, "02" gives 5
                // numbers from 1 to 69 plus 1 special from 1 to 26. Any other code writes nothing,
                // and returning true stores the chosen game in every case.
                game.setOnPreferenceChangeListener((preference, newValue) -> {
                    if (newValue.toString().equals("01")) {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                        SharedPreferences.Editor ed = sharedPref.edit();
                        ed.putString("numbers", "6");
                        ed.putString("min", "1");
                        ed.putString("max", "49");
                        ed.putString("specials", "0");
                        ed.putString("minSpecial", "1");
                        ed.putString("maxSpecial", "10");
                        // commit writes synchronously, so MainActivity's next read sees the
                        // preset.
                        ed.commit();
                    }
                    else if (newValue.toString().equals("02")) {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                        SharedPreferences.Editor ed = sharedPref.edit();
                        ed.putString("numbers", "5");
                        ed.putString("min", "1");
                        ed.putString("max", "69");
                        ed.putString("specials", "1");
                        ed.putString("minSpecial", "1");
                        ed.putString("maxSpecial", "26");
                        ed.commit();
                    }
                    else if (newValue.toString().equals("03")) {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                        SharedPreferences.Editor ed = sharedPref.edit();
                        ed.putString("numbers", "5");
                        ed.putString("min", "1");
                        ed.putString("max", "70");
                        ed.putString("specials", "1");
                        ed.putString("minSpecial", "1");
                        ed.putString("maxSpecial", "25");
                        ed.commit();
                    }
                    return true;
                });
            }

            if (numbers!=null) {
                // The new count is checked against the stored main range; returning false discards
                // the edit.
                numbers.setOnPreferenceChangeListener((preference, newValue) -> {
                    if (validateValue(newValue.toString(), min.getText(), max.getText(),getActivity())) {
                        return true;
                    }
                    return false;
                });
                numbers.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(EditText editText) {
                        // Numeric input with no signed or decimal flag, so the keyboard offers
                        // digits only.
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                });
            }

            if (min!=null) {
                min.setOnPreferenceChangeListener((preference, newValue) -> {
                    // For example, with count 6 and max 49, a new minimum of 45 leaves a range
                    // 45..49 of 5 values, which is fewer than 6, so the edit is rejected.
                    if (validateValue(numbers.getText(), newValue.toString(), max.getText(),getActivity())) {
                        return true;
                    }
                    return false;
                });
                min.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(EditText editText) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                });
            }

            if (max!=null) {
                max.setOnPreferenceChangeListener((preference, newValue) -> {
                    // A new maximum is checked against the stored count and minimum of the main
                    // range.
                    if (validateValue(numbers.getText(), min.getText(), newValue.toString(),getActivity())) {
                        return true;
                    }
                    return false;
                });
                max.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(EditText editText) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                });
            }

            if (specials!=null) {
                specials.setOnPreferenceChangeListener((preference, newValue) -> {
                    // The special fields form their own group, checked only against the special
                    // range and never against the main numbers.
                    if (validateValue(newValue.toString(), minSpecial.getText(), maxSpecial.getText(),getActivity())) {
                        return true;
                    }
                    return false;
                });
                specials.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(EditText editText) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                });
            }

            if (minSpecial!=null) {
                minSpecial.setOnPreferenceChangeListener((preference, newValue) -> {
                    // A new special minimum is checked against the stored special count and
                    // special maximum.
                    if (validateValue(specials.getText(), newValue.toString(), maxSpecial.getText(),getActivity())) {
                        return true;
                    }
                    return false;
                });
                minSpecial.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(EditText editText) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                });
            }

            if (maxSpecial!=null) {
                maxSpecial.setOnPreferenceChangeListener((preference, newValue) -> {

                    // A new special maximum is checked against the stored special count and
                    // special minimum.
                    if (validateValue(specials.getText(), minSpecial.getText(), newValue.toString(),getActivity())) {
                        return true;
                    }
                    return false;
                });
                maxSpecial.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    @Override
                    public void onBindEditText(EditText editText) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                });
            }
        }

    }

    /**
     * Checks a count N against an inclusive range Min..Max. N must be at most 100, Min must not be
     * above Max, N must be no more than the range holds, and each must parse as an int. A false
     * result rejects the edit and shows an alert, so the stored value stays unchanged.
     */
    private static boolean validateValue(String N, String Min, String Max, Context context){

        Integer count, minimum, maximum;
        try {
            // A failure on any of the three strings, including a stored value that is not a
            // number, rejects the edit.
            count = Integer.parseInt(N);
            minimum = Integer.parseInt(Min);
            maximum = Integer.parseInt(Max);
        } catch (NumberFormatException e) {
            // An empty field or more digits than an int holds.
            alertDialog(String.format("Value must be a number."), context);
            return false;
        }

        // Exactly 100 passes this check; 101 fails.
        if (count>100) {
            alertDialog(String.format("Value must be lower than 100."), context);
            return false;
        }

        // For example, a minimum of 10 with a maximum of 5 fails here before the range size is
        // checked.
        if (minimum>maximum){
            alertDialog(String.format("The minimum cannot be greater than the maximum."), context);
            return false;
        }

        // The range holds maximum-minimum+1 distinct values. For example, 1..49 holds 49, so up to 49 numbers
        // pass and 50 fail. This keeps the no-repeat draw in MainActivity able to finish.
        if (count>(maximum-minimum)+1) {
            // The message shows the parsed values, not the raw strings that were entered.
            alertDialog(String.format("Cannot generate %s numbers between %s and %s with no repeat.", count,minimum,maximum), context);
            return false;
        }

        return true;
    }

    /**
     * Builds a cancelable dialog titled Alert whose Ok button only closes it; callers pass the
     * hosting activity, since a dialog needs an activity to show in.
     */
    private static void alertDialog(String msg, Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Alert");
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setNegativeButton("Ok", (dialog, id) -> dialog.cancel());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }
}
