/*
 * Drives MainActivity and CityArrayAdapter under Robolectric against the local weather server that
 * TestSupport.saveCity starts. Each forecast test saves a city, creates the activity so onResume
 * starts GetForecast, then waits for that task and the main looper before reading the rows. The
 * other tests check the single Settings menu item and checkIcon's choice of drawable.
 */
package com.zalmelio.weathermaster;

import static com.zalmelio.weathermaster.TestSupport.describe;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cityweather.nuesapp.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDrawable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setupActivity runs through onResume, so the city must be saved first; finishBackgroundWork
     * is needed because the adapter is only set in onPostExecute.
     */
    private ListView showForecast(String city) throws Exception {
        TestSupport.saveCity(city);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestSupport.finishBackgroundWork();
        return activity.getListView();
    }

    @Test
    public void listsTheSavedCitysDays() throws Exception {
        ListView list = showForecast("London");
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        // The count of 3 means the server's forecast file holds three London days, even though 14
        // were asked for. Each row shows the higher temperature first, then the lower one, rain,
        // wind and the icon's resource name.
        assertEquals("London | Temp: 11°C / 7°C | Precip.: 8.5 mm | Wind: 6.3 m/s | forecast_rainy",
                describe(rows.getView(0, null, list)));
        assertEquals("London | Temp: 10°C / 6°C | Precip.: 3.0 mm | Wind: 5.8 m/s | forecast_rain_and_sun",
                describe(rows.getView(1, null, list)));
        assertEquals("London | Temp: 9°C / 6°C | Precip.: 0.0 mm | Wind: 4.4 m/s | forecast_partlysunny",
                describe(rows.getView(2, null, list)));
    }

    @Test
    public void listStaysEmptyWithoutCityOrForecast() throws Exception {
        // An empty city returns before any request. Atlantis gets a 404, so the client returns
        // null; in both cases an adapter is still set, just with no rows.
        assertEquals(0, showForecast("").getAdapter().getCount());
        assertEquals(0, showForecast("Atlantis").getAdapter().getCount());
    }

    @Test
    public void menuItemOpensSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // onOptionsItemSelected does not look at the item, so any selected item would start
        // SettingsActivity.
        assertEquals("Settings", menu.getItem(0).getTitle());
        activity.onOptionsItemSelected(menu.getItem(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void checkIconFollowsCodeTimeAndRain() {
        CityArrayAdapter adapter = new CityArrayAdapter(RuntimeEnvironment.getApplication(),
                R.layout.waetherlist_listitem, new ArrayList<String[]>());
        // Both the code and the description count. Here a night code gives a moon icon for clear
        // sky and scattered clouds, but "10n" light rain gives rain_and_sun and "13n" gives snow.
        // Thunderstorm and drizzle share forecast_rainy whether the code is day or night.
        assertEquals(R.drawable.forecast_sunny, icon(adapter, "01d", "clear sky"));
        assertEquals(R.drawable.forecast_moon, icon(adapter, "01n", "clear sky"));
        assertEquals(R.drawable.forecast_moon_cloud, icon(adapter, "03n", "scattered clouds"));
        assertEquals(R.drawable.forecast_rain_and_sun, icon(adapter, "10n", "light rain"));
        assertEquals(R.drawable.forecast_rainy, icon(adapter, "11d", "thunderstorm"));
        assertEquals(R.drawable.forecast_rainy, icon(adapter, "09n", "drizzle"));
        assertEquals(R.drawable.forecast_snow, icon(adapter, "13n", "light snow"));
        assertEquals(R.drawable.forecast_partlysunny, icon(adapter, "50d", "mist"));
    }

    private static int icon(CityArrayAdapter adapter, String code, String description) {
        // The shadow records which drawable resource the adapter loaded, which the plain Drawable
        // does not expose.
        ShadowDrawable drawable = shadowOf(adapter.checkIcon(code, description));
        return drawable.getCreatedFromResId();
    }

}
