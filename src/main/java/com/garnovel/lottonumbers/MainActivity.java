/*
 * Shows a screen with a banner ad and, when AddOne is called, a grid of random lottery numbers.
 * AddOne reads the game settings that SettingsActivity saves in the default SharedPreferences,
 * passes them to PickNoRepeat to draw distinct sorted numbers, and hands the result to
 * CustomAdapter. CustomAdapter shows each number in one of two cell layouts, chosen by whether it
 * came from the main range or the special range. The options menu opens SettingsActivity, so
 * changed settings apply from the next draw.
 */
package com.garnovel.lottonumbers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The completion callback does nothing, and the banner request below is sent without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the settings item is handled here, and returning true marks it consumed; any other
        // item goes to the superclass.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks whether a drawn number came from the main range or the special range; CustomAdapter
     * uses it to pick the cell layout.
     */
    public enum tipo {normal, special};

    /**
     * Inner class, so each instance keeps a reference to the enclosing activity; toString gives
     * just the number.
     */
    public class Numerio
    {
        public int Number;
        public tipo Tipo;

        Numerio(int n, tipo a)
        {
            Number=n;
            Tipo=a;
        }

        @Override
        public String toString(){
            return Integer.toString(Number);
        }
    }

    public void AddOne(View v)
    {
        // Once hidden, the welcome text stays gone for every later draw.
        TextView text = findViewById(R.id.welcomeText);
        text.setVisibility(View.GONE);

        GridView grid = findViewById(R.id.numbersList);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The settings are stored as strings, so each one is parsed; the defaults (6 numbers from
        // 1 to 49, no specials, special range 1 to 10) apply only when a key was never saved.
        int numbers = Integer.parseInt(sharedPref.getString("numbers", "6"));

        int min=Integer.parseInt(sharedPref.getString("min", "1"));
        int max=Integer.parseInt(sharedPref.getString("max", "49"));

        int specials = Integer.parseInt(sharedPref.getString("specials", "0"));

        int minSpecial=Integer.parseInt(sharedPref.getString("minSpecial", "1"));
        int maxSpecial=Integer.parseInt(sharedPref.getString("maxSpecial", "10"));


        // Each call builds a new list and a new adapter, so the grid drops the previous draw.
        ArrayList<Numerio> list = PickNoRepeat(numbers,min,max,specials,minSpecial,maxSpecial);

        ArrayAdapter<Numerio> adapter = new MainActivity.CustomAdapter(this, R.layout.item, list);
        grid.setAdapter(adapter);
    }

    public class CustomAdapter extends ArrayAdapter<Numerio> {
        public CustomAdapter(Context context, int textViewResourceId, List<Numerio> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Numerio item = getItem(position);
            // A recycled convertView may hold another position's number and layout, so each cell is made anew.
            if (item.Tipo== tipo.normal) {
                convertView = getLayoutInflater().inflate(R.layout.item, null, false);
                TextView tv=convertView.findViewById(R.id.itemText);
                tv.setText(Integer.toString(item.Number));
            }
            else
            {
                convertView = getLayoutInflater().inflate(R.layout.item2, null, false);
                TextView tv=convertView.findViewById(R.id.item2Text);
                tv.setText(Integer.toString(item.Number));
            }

            return convertView;
        }
    }


    // Draws distinct random numbers in each range; sorted normal numbers come first, then sorted specials.
    private ArrayList<Numerio> PickNoRepeat(int numbers, int min, int max, int specials,
                                            int minSpecial, int maxSpecial)
    {
        ArrayList<Numerio> numbersList = new ArrayList<>();
        ArrayList<Integer> normalPool = new ArrayList<>();
        ArrayList<Integer> specialPool = new ArrayList<>();

        Random rn = new Random();
        int x;

        // Retries until an unused value comes up, so the loop ends only when numbers is no more
        // than max-min+1; SettingsActivity.validateValue rejects edits that break this.
        for (int i=0; i<numbers; i++)
        {
            boolean repeat=true;
            while (repeat)
            {
                // nextInt(bound) returns 0..bound-1, so the range is inclusive: for 1..49,
                // nextInt(49) gives 0..48 and adding 1 gives 1..49.
                x=rn.nextInt((max-min)+1) + min;
                if (!normalPool.contains(x))
                {
                    normalPool.add(x);
                    repeat=false;
                }
            }
        }

        // Sorting before wrapping gives ascending order on screen.
        Collections.sort(normalPool);

        for(Integer m:normalPool) {
            numbersList.add(new Numerio(m, tipo.normal));
        }

        normalPool.clear();

        // Specials are drawn apart from the main numbers, so a special may equal a main number;
        // with specials at 0 this loop is skipped and only main numbers are returned.
        for (int i=0; i<specials; i++)
        {
            boolean repeat=true;
            while (repeat)
            {
                x=rn.nextInt((maxSpecial-minSpecial)+1) + minSpecial;
                if (!specialPool.contains(x))
                {
                    specialPool.add(x);
                    repeat=false;
                }
            }
        }

        Collections.sort(specialPool);

        for(Integer m:specialPool) {
            numbersList.add(new Numerio(m, tipo.special));
        }

        specialPool.clear();

        return numbersList;
    }
}
