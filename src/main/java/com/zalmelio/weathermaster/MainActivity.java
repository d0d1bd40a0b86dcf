/*
 * Shows the saved city's daily forecast as a list. Each time the screen resumes, it reads
 * savedCity from the default shared preferences and starts GetForecast. Its background step
 * fetches up to 14 days through WeatherHttpClient, parses them with JSONWeatherParser and turns
 * each day into a string array. onPostExecute then sets a new CityArrayAdapter over those rows on
 * the main thread. The single menu item opens SettingsActivity; changes made there appear on
 * return because onResume fetches again.
 */
package com.zalmelio.weathermaster;

import OpenWeatherModel.WeatherForecast;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.cityweather.nuesapp.R;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen - forecast of the saved city, a row a day
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ListActivity {

    @Override
    protected void onResume() {

        super.onResume();

        // The saved city may have changed in the settings
        String citySaved = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("savedCity", "");
        // Runs on every resume, not only on creation, so a city changed in settings is refetched;
        // an unsaved city arrives as the empty string.
        new GetForecast().execute(citySaved);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.add(R.string.settings);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        startActivity(new Intent(this, SettingsActivity.class));
        return true;

    }

    /**
     * Asynchronous get 14 day forecast; no city or a failed fetch gives an empty list
     */
    private class GetForecast extends AsyncTask<String, Void, List<String[]>> {

        protected List<String[]> doInBackground(String... cities) {

            List<String[]> rows = new ArrayList<String[]>();

            // cities[0] is the single argument onResume passes; an empty name returns an empty
            // list without any network request.
            if (cities[0].equals(""))
                return rows;

            String data = new WeatherHttpClient().getForecastWeatherData(cities[0], "en", "14");

            if (data == null)
                return rows;

            try {

                // A JSON answer without a forecast list throws here, before any row is added, so
                // the catch leaves rows empty. Math.round turns a minimum of 6.6 into "7°C", while
                // rain and wind are appended unrounded, so 0 rain reads "0.0 mm".
                WeatherForecast w = JSONWeatherParser.getForecastWeather(data);

                // Row layout that CityArrayAdapter reads
                for (WeatherForecast.DayForecast day : w.days)
                    rows.add(new String[] { w.city, day.icon, Math.round(day.minTemp) + "°C",
                            Math.round(day.maxTemp) + "°C", day.rain + " mm",
                            day.windSpeed + " m/s", day.description });

            } catch (JSONException e) {

                e.printStackTrace();

            }

            return rows;

        }

        @Override
        protected void onPostExecute(List<String[]> rows) {

            // Runs on the main thread after doInBackground; each call replaces the previous
            // adapter, so an empty list clears the old rows.
            setListAdapter(new CityArrayAdapter(MainActivity.this,
                    R.layout.waetherlist_listitem, rows));

        }

    }

}
