package com.zalmelio.weathermaster;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn test -Dtest=StartApp -Dcity=...), skipped by the plain test run:
 * does Android's part, with the weather stand-in, and prints the main screen's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.saveCity(System.getProperty("city", ""));
        ListView list = Robolectric.setupActivity(MainActivity.class).getListView();
        TestSupport.finishBackgroundWork();
        ListAdapter rows = list.getAdapter();
        System.out.println("Main screen, " + rows.getCount() + " rows:");
        for (int i = 0; i < rows.getCount(); i++)
            System.out.println(TestSupport.describe(rows.getView(i, null, list)));
    }

}
