/*
 * Binds a list of string arrays, one per city forecast, to the rows of a list view. getView reuses
 * a recycled row or inflates the list-item layout, fills the city name, temperature pair,
 * precipitation and wind from fixed array positions, and asks checkIcon for a drawable from the
 * icon code and the description. getCount and getItem read the same list given to the constructor,
 * so the rows show whatever that list holds when the view asks for them.
 */
package com.zalmelio.weathermaster;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cityweather.nuesapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that manages a ListView of forecasted weather
 * 
 */
public class CityArrayAdapter extends ArrayAdapter<String[]> {

	/**
	 * Log tag used only by the inflation messages in getView.
	 */
	static final private String tag = "CountryArrayAdapter";

	private Context context;
	/**
	 * Each array is read by position: 0 city name, 1 icon code, 2 and 3 the two temperatures, 4
	 * precipitation, 5 wind, 6 description.
	 */
	private List<String[]> cities = new ArrayList<String[]>();


	/**
	 * These fields are overwritten on every getView call, so between calls they point at the views
	 * of the last row bound.
	 */
	private ImageView icon;
	private TextView cityName;
	private TextView wind;
	private TextView temp;
	private TextView precip;

	private MainActivity iconFinder = new MainActivity();

	public CityArrayAdapter(Context context, int textViewResourceId,
			List<String[]> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// Keeps the caller's list itself, which the superclass also receives, so later changes to
		// that list show up in getCount and getItem.
		this.cities = objects;

	}

	@Override
	public int getCount() {
		return this.cities.size();
	}

	@Override
	public String[] getItem(int index) {

		return this.cities.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A null convertView means no recycled row is available, so a new one is inflated;
		// otherwise the old row's views are refilled.
		if (row == null) {
			Log.d(tag, "Starting XML Row Inflation ... ");
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is false because the list view adds the returned row itself.
			row = inflater.inflate(R.layout.waetherlist_listitem, parent, false);
			Log.d(tag, "Successfully completed XML Row Inflation!");
		}

		// Get item
		String[] city = getItem(position);

		// Get references to the row views
		icon = (ImageView) row.findViewById(R.id.list_image);
		cityName = (TextView) row.findViewById(R.id.list_city);
		temp = (TextView) row.findViewById(R.id.list_temp);
		precip = (TextView) row.findViewById(R.id.list_precip);
		wind = (TextView) row.findViewById(R.id.list_wind);

		cityName.setText(city[0]);
		// Index 3 comes before index 2, so city[3] = "12" and city[2] = "18" show "Temp: 12 / 18".
		// Indexes 0 to 5 are read outside the try, so a shorter array throws out of getView.
		temp.setText("Temp: " + city[3] + " / " + city[2]);
		precip.setText(getContext().getResources().getString(R.string.precip_short)
				+ city[4]);
		wind.setText(getContext().getResources().getString(R.string.wind)
				+ city[5]);

		// Check weather and set icon
		try {
			// Any exception here, such as a short array or a null code, is only printed, and a
			// recycled row keeps the icon it had before.
			icon.setImageDrawable(checkIcon(city[1], city[6]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;

	}

	/**
	 * Checks weather and returns appropriate drawable
	 * **/
	public Drawable checkIcon(String iconCode, String desc) {

		// Codes are matched exactly and case-sensitively; those ending in "n" pick night
		// drawables. Under the rain codes, only the exact description "light rain" gives
		// rain-and-sun. Any unlisted code falls back to partly sunny. A null code throws; desc is
		// read only for the rain codes.
		Drawable iconDrawable;

		if (iconCode.equals("01d"))
			iconDrawable = getContext().getResources().getDrawable(R.drawable.forecast_sunny);

		else if (iconCode.equals("10d") || iconCode.equals("10n") || iconCode.equals("09n")
				|| iconCode.equals("11d") || iconCode.equals("11n")) {

			if (desc.equals("light rain"))
				iconDrawable = getContext().getResources().getDrawable(
						R.drawable.forecast_rain_and_sun);
			else
				iconDrawable = getContext().getResources().getDrawable(R.drawable.forecast_rainy);

		} else if (iconCode.equals("09d"))
			iconDrawable = getContext().getResources().getDrawable(
					R.drawable.forecast_rain_and_sun
			);

		else if (iconCode.equals("04d") || iconCode.equals("04n")) {
			iconDrawable = getContext().getResources().getDrawable(R.drawable.forecast_cloudy);

		} else if (iconCode.equals("02d") || iconCode.equals("03d"))
			iconDrawable = getContext().getResources().getDrawable(
					R.drawable.forecast_partlysunny);

		else if (iconCode.equals("01n"))
			iconDrawable = getContext().getResources().getDrawable(R.drawable.forecast_moon);

		else if (iconCode.equals("02n") || iconCode.equals("03n"))
			iconDrawable = getContext().getResources().getDrawable(R.drawable.forecast_moon_cloud);

		else if (iconCode.equals("13d") || iconCode.equals("13n"))
			iconDrawable = getContext().getResources().getDrawable(R.drawable.forecast_snow);

		else
			iconDrawable = getContext().getResources().getDrawable(R.drawable.forecast_partlysunny);

		return iconDrawable;

	}

}
