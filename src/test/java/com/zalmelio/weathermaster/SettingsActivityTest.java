/*
 * Exercises SettingsActivity under Robolectric. Each test saves a city through TestSupport and
 * creates the activity. It then clicks buttons, a footer or preference list entries, idling the
 * main looper so posted work, toasts and dialogs take effect. Only then does it assert on the
 * toast text, the stored preference or the dialog state. Saving a city also waits for background
 * tasks, since the outcome arrives through them.
 */
package com.zalmelio.weathermaster;

import static com.zalmelio.weathermaster.TestSupport.savedCity;
import static com.zalmelio.weathermaster.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cityweather.nuesapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SettingsActivityTest {

    /**
     * The city is saved before creation because the test expects the city field to be filled from
     * the preference during setup.
     */
    private static SettingsActivity open(String city) throws Exception {
        TestSupport.saveCity(city);
        return Robolectric.setupActivity(SettingsActivity.class);
    }

    private static EditText cityField(SettingsActivity activity) {
        return (EditText) activity.findViewById(R.id.cityNameField);
    }

    private static void click(SettingsActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // The click may post work to the main looper; idling runs it before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(SettingsActivity activity, String city) throws Exception {
        cityField(activity).setText(city);
        click(activity, R.id.saveButton);
        // Waits for the AsyncTasks started so far and runs what they posted, so the toast and the
        // stored city are final before asserting.
        TestSupport.finishBackgroundWork();
    }

    @Test
    public void opensWithTheSavedCity() throws Exception {
        SettingsActivity activity = open("Oslo");
        assertEquals("Oslo", cityField(activity).getText().toString());
        // Asserts that the first preference has key "button" and that the window background is
        // drawable n5 for an untouched setting.
        assertEquals("button", activity.getPreferenceScreen().getPreference(0).getKey());
        assertEquals(R.drawable.n5,
                shadowOf(activity.getWindow().getDecorView().getBackground()).getCreatedFromResId());
    }

    @Test
    public void saveStoresKnownCityWithoutAccents() throws Exception {
        SettingsActivity activity = open("Oslo");
        // The lookup succeeds, yet the preference holds "Zurich", so the accented name is stored
        // without its accent.
        save(activity, "Zürich");
        assertEquals("OK! :-)", ShadowToast.getTextOfLatestToast());
        assertEquals("Zurich", savedCity());
    }

    @Test
    public void saveKeepsOldCityForUnknownOrTooShortName() throws Exception {
        SettingsActivity activity = open("Oslo");
        // A one-letter name shows no toast at all. Atlantis, which the server answers with 404,
        // shows "location not found". In both cases Oslo stays saved.
        save(activity, "Z");
        assertEquals(0, ShadowToast.shownToastCount());
        save(activity, "Atlantis");
        assertEquals("location not found", ShadowToast.getTextOfLatestToast());
        assertEquals("Oslo", savedCity());
    }

    @Test
    public void removeClearsTheCity() throws Exception {
        SettingsActivity activity = open("Oslo");
        click(activity, R.id.removeButton);
        // savedCity defaults to null, so null proves the key was removed rather than set to an
        // empty string.
        assertNull(savedCity());
        assertEquals("", cityField(activity).getText().toString());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        SettingsActivity activity = open("Oslo");
        click(activity, R.id.closeButton);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheDialogAndCancelClosesIt() throws Exception {
        SettingsActivity activity = open("Oslo");
        ListView list = activity.getListView();
        ListAdapter items = list.getAdapter();
        // The About button is the last footer
        items.getView(items.getCount() - 1, null, list).performClick();
        // getLatestDialog returns the most recently shown dialog, which here is the About dialog
        // opened by the footer click.
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("About", text(about.getWindow().getDecorView(), R.id.dialogtextviewTitle));
        assertTrue(text(about.getWindow().getDecorView(), R.id.dialogtextview)
                .contains("contact@weatherapp.example"));
        // Cancel must dismiss the dialog, not just hide its content, for isShowing to turn false.
        about.findViewById(R.id.cancelButton).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void upgradeOpensTheMarket() throws Exception {
        SettingsActivity activity = open("Oslo");
        // Position 0 of the preference list acts as the upgrade entry and starts an ACTION_VIEW
        // intent with a market URI instead of an activity of this app.
        activity.getListView().performItemClick(null, 0, 0);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.swiperweatherwidget", market.getDataString());
    }

    @Test
    public void backgroundChoiceAllowsOnlyFreeNames() throws Exception {
        SettingsActivity activity = open("Oslo");
        // The "background" key holds the chosen name; before any change it reads "Village Road".
        ListPreference background = (ListPreference) activity.findPreference("background");

        AlertDialog dialog = openChoice(activity);
        // Index 5 is a premium entry: picking it shows a toast and disables OK, so only cancel can
        // close the dialog, and the value is left unchanged.
        pick(dialog, 5);
        assertEquals("available in the premium version", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Village Road", background.getValue());

        dialog = openChoice(activity);
        // Index 3 is free, so OK stays enabled; reading back through the shared preferences proves
        // the name was stored, not just held by the ListPreference object.
        pick(dialog, 3);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("City Lights", background.getSharedPreferences().getString("background", null));
    }

    private static AlertDialog openChoice(SettingsActivity activity) {
        // Position 1 of the preference list opens the background choice dialog; idling lets it
        // show before getLatestDialog fetches it.
        activity.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(AlertDialog dialog, int index) {
        // Clicks an entry in the dialog's own list, passing the index as both position and id.
        dialog.getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

}
