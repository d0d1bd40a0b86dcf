package com.zalmelio.weathermaster;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cityweather.nuesapp.R;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import weatherstub.WeatherServer;

/**
 * What the tests and the start share: the weather stand-in, the saved city, and the rows as the
 * main screen shows them.
 */
@SuppressWarnings("deprecation")
final class TestSupport {

    /** Starts the weather stand-in once, then saves the city as the app would. */
    static void saveCity(String city) throws Exception {
        WeatherServer.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("savedCity", city).commit();
    }

    static String savedCity() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("savedCity", null);
    }

    /** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
    static void finishBackgroundWork() throws Exception {
        FutureTask<Void> marker = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A forecast row as the screen shows it: city, temperature, precipitation, wind, icon. */
    static String describe(View row) {
        int icon = shadowOf(((ImageView) row.findViewById(R.id.list_image)).getDrawable())
                .getCreatedFromResId();
        return text(row, R.id.list_city) + " | " + text(row, R.id.list_temp) + " | "
                + text(row, R.id.list_precip) + " | " + text(row, R.id.list_wind) + " | "
                + row.getResources().getResourceEntryName(icon);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

}
