/*
 * Settings screen built from a preference XML, with extra footer views and a city field. onCreate
 * adds an upgrade link, a back-button footer and an about button sized by screen height, and fills
 * the city field from the "savedCity" shared preference. saveSettings strips accents from the
 * typed name and, for names of two or more characters, starts GetForecastForNewCity. That task
 * requests a 14-day forecast off the main thread behind a progress dialog and writes "savedCity"
 * only when the reply parses. removeSettings deletes that key and clears the field, and close acts
 * like the back key; all three take a View so they can serve as click handlers.
 */
package com.zalmelio.weathermaster;

import OpenWeatherModel.WeatherForecast;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cityweather.nuesapp.R;
import com.google.android.gms.ads.AdView;

import java.text.Normalizer;

/**
 * Settings screen
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {

    /**
     * Constant
     */
    private static final int WRAP_CONTENT = -2;

    /**
     * AdMob
     */
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * AdMob
     */

    private AdView adView;

    /**
     * Actual dialog about
     */
    Dialog aboutDialog;

    /**
     * Free version
     */
    private Boolean mFreeVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The "button" preference looked up next exists only after this inflation.
        addPreferencesFromResource(R.xml.preferences);

        getWindow().setBackgroundDrawableResource(R.drawable.n5);

        // Custom prefernce - upgrade to premium version
        Preference upgradeButton = getPreferenceManager().findPreference("button");
        // Returning true marks the click as handled by this listener.
        upgradeButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {

                // Opens the store listing through a market-scheme URI; if no app handles it,
                // startActivity throws ActivityNotFoundException.
                Intent viewIntent = 
                        new Intent(Intent.ACTION_VIEW, 
                                Uri.parse("market://details?id=com.example.swiperweatherwidget"));
                startActivity(viewIntent);

                return true;

            }

        });

        // Get the device display height
        Display display = getWindowManager().getDefaultDisplay();
        // Height in pixels. Below 600 gives a 60 px button, 600 to 999 gives 100, and 1000 and up
        // gives 170.
        int screenHeight = display.getHeight();

        // Create about button
        final Button aboutButton = new Button(this);
        aboutButton.setText(R.string.author);
        // Transparent, so only the text shows.
        aboutButton.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        aboutButton.setTextColor(Color.WHITE);
        // The text size is in density-independent units, while the setHeight values below are raw
        // pixels.
        aboutButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        // Set button height
        if (screenHeight < 600)
            aboutButton.setHeight(60);
        else if (screenHeight >= 600 && screenHeight < 1000)
            aboutButton.setHeight(100);
        else
            aboutButton.setHeight(170);

        // About button click listener
        aboutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Create dialog
                aboutDialog = new Dialog(SettingsActivity.this);
                // A new dialog is built on each click and kept in the aboutDialog field so the
                // inner cancel listener can dismiss it.
                aboutDialog.setContentView(R.layout.settings_dialog);
                // The transparent window background lets only the layout's own background show.
                aboutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView textDialogTitle = (TextView) aboutDialog.findViewById(R.id.dialogtextviewTitle);
                textDialogTitle.setText(R.string.author);

                // Populate dialog
                TextView textDialog = (TextView) aboutDialog.findViewById(R.id.dialogtextview);
                Button cancelButton = (Button) aboutDialog.findViewById(R.id.cancelButton);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aboutDialog.dismiss();
                    }
                });
                // The message is hard-coded rather than taken from resources, so it stays in
                // English whatever the locale.
                textDialog.setText("Thank you for using the application, I hope you like it! "+
                        "I do my best so that the data provided is as accurate as possible "+
                        "and that it meets your expectations. However, if you have any comments" +
                        " or suggestions for improvement, please email me at "+
                        "contact@weatherapp.example. I also encourage you to rate "+
                        "the application and share info about it with others - thank you in "+
                        "advance!. Weather souce- OpenWeatherMap, WorldWeatherOnline");

                // Enable e-mail links in dialog
                Linkify.addLinks(textDialog, Linkify.EMAIL_ADDRESSES);
                aboutDialog.show();
                // Linkify adds spans, and this movement method makes those spans react to taps.
                textDialog.setMovementMethod(LinkMovementMethod.getInstance()); 

            }

        });

        // Create layout for the back button
        View backButtonLayout = getLayoutInflater().inflate(R.layout.back_btn_layout, null);

        // Add back button to activity
        ListView listView = getListView();
        // Footers appear in the order they are added, so the back-button layout sits above the
        // about button.
        listView.addFooterView(backButtonLayout);

        // Add buttons to activity
        listView.addFooterView(aboutButton);

        // Initial empty city name
        String citySaved =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString("savedCity", "");

        // Get textfield with the city name
        EditText cityNameField = (EditText) findViewById(R.id.cityNameField);
        // Set city name
        cityNameField.setText(citySaved);     

        // Free or premium version?
        mFreeVersion = Boolean.valueOf(getResources().getString(R.string.free_vesion));

    }

    /**************************************************************************************
     * Handling button events
     **************************************************************************************/

    /**
     * Saves sattings to the SharedPreferences
     * @param v
     */
    public void saveSettings(View v){

        // Get textfield with the city name
        EditText cityNameField = (EditText) findViewById(R.id.cityNameField);

        // Remove accents
        String city = cityNameField.getText().toString();
        // Accents are stripped before the length check, so "Zürich" is sent as "Zurich"; empty or
        // one-character names start no request and show no message.
        String cityName = clearAccent(city);

        // If user input is valid
        if ((cityName != null) && cityName.length() > 1)

            new GetForecastForNewCity().execute(cityName);

    }

    /**
     * Remove the saves location from the SharedPreferences
     * @param v
     */
    public void removeSettings(View v) {

        // commit writes the change at once and returns only when done.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPrefs.edit().remove("savedCity").commit();

        // Get city name textbox
        EditText cityNameTextbox = (EditText) findViewById(R.id.cityNameField);
        // Clears the field so it matches the removed preference.
        cityNameTextbox.setText("");

    }

    /**
     * Quit settings activity
     * @param v
     */
    public void close(View v) {

        // Leaves the screen exactly as the back key would.
        onBackPressed();

    }

    /**************************************************************************************
     * Toasts
     **************************************************************************************/

    /**
     * Creates and shows a toast with message "OK!"
     */
    public void makeToastOK() {

        Toast.makeText(SettingsActivity.this,
                "OK! :-)",
                Toast.LENGTH_LONG).show();

    }

    /**
     * Creates and shows a toast with message "Location not found"
     */
    public void makeToastNotOK() {

        // Shown by onPostExecute whenever the task returns null, whatever the cause.
        Toast.makeText(SettingsActivity.this,
                getResources().getString(R.string.location_not_found),
                Toast.LENGTH_LONG).show();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

    }

    /**************************************************************************************
     * Helping methods
     **************************************************************************************/

    /**
     * This method performs the replacement of special char to neutral letter 
     * - used to prepare the name for the API request.
     * @param text
     * @return Replaced word
     */
    public static String clearAccent(String text) {

        // A null name comes back as null, and saveSettings then skips the request.
        if (text == null)
            return null;

        // NFD splits accented letters into a base letter plus combining marks, for example "é"
        // into "e" and U+0301.
        String clearString = Normalizer.normalize(text, Normalizer.Form.NFD);
        // Only marks in the Combining Diacritical Marks block are removed, so letters without a
        // decomposition, such as "ø" or "ł", stay as they are.
        clearString = clearString.replaceAll(
                "\\p{InCombiningDiacriticalMarks}+", "");

        return clearString;

    }

    /**************************************************************************************
     * Backgound - Get forecast weatherby it's name
     **************************************************************************************/

    /**
     * Asynchronous get 14 day forecast
     */
    private class GetForecastForNewCity extends AsyncTask<String, Void, WeatherForecast> {

        /**
         * Written in doInBackground only after a successful parse, and read in onPostExecute only
         * when the result is non-null.
         */
        private String cityNameForSave;
        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        private ProgressDialog pDialog;

        protected void onPreExecute() {

            super.onPreExecute();
            pDialog = new ProgressDialog(SettingsActivity.this);
            pDialog.setTitle(R.string.msg_connecting);
            pDialog.setMessage(getString(R.string.msg_connecting_long));
            pDialog.setIndeterminate(false);
            // This button closes only the dialog; the task keeps running, and its toast and any
            // save still happen when it finishes.
            pDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    SettingsActivity.this.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                        int which) {
                    dialog.dismiss();
                }
            });
            // Non-cancelable, so the back key does not close the dialog; only the Cancel button or
            // the task's end does.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        // Request a 14 day forecast
        protected WeatherForecast doInBackground(String... cityNames) {

            // Stays null on every failure path, which onPostExecute reports as location not found.
            WeatherForecast w = null;

            String cityName =  cityNames[0];

            // saveSettings already requires at least two characters, so this check only matters
            // for other callers of execute.
            if (!cityName.equals("")) {

                String data = new WeatherHttpClient().getForecastWeatherData(
                        cityName, "en", "14");

                // A null reply from the HTTP client skips parsing and leaves w null.
                if(data != null) {

                    try {

                        // Save parsed data
                        w = JSONWeatherParser.getForecastWeather(data);

                        // Save city name
                        cityNameForSave = cityName;

                    } catch (Exception e) {

                        // A parse error is only printed; w stays null and cityNameForSave stays
                        // unset.
                        e.printStackTrace();

                    }

                }

            }

            return w;

        }

        @Override
        protected void onPostExecute(WeatherForecast w) {

            // Runs on the main thread after doInBackground returns.
            SharedPreferences sharedPrefs =
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Dismissing a dialog the user already closed with Cancel does nothing.
            if (pDialog != null)
                pDialog.dismiss();

            if (w != null) {

                // The toast is shown first, then the name that was actually requested, accents
                // already stripped, is saved.
                makeToastOK();
                // Save city to the SharedPreferences
                sharedPrefs.edit().putString("savedCity", cityNameForSave).commit();

            } else {

                // The previously saved city is kept when the lookup fails.
                makeToastNotOK();        

            }

        }

    }

}
