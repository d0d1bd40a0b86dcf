package com.zalmelio.weathermaster;

import OpenWeatherModel.WeatherForecast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the answers of the weather service
 */
public class JSONWeatherParser {

    /**
     * Parses a daily forecast answer
     * @param data JSON answer of forecast/daily
     * @return The forecast, a day for each entry of its list
     * @throws JSONException when the answer holds no forecast list
     */
    public static WeatherForecast getForecastWeather(String data) throws JSONException {

        JSONObject jObj = new JSONObject(data);
        WeatherForecast forecast = new WeatherForecast();
        forecast.city = jObj.getJSONObject("city").getString("name");

        JSONArray list = jObj.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {

            JSONObject dayObj = list.getJSONObject(i);
            JSONObject temp = dayObj.getJSONObject("temp");
            JSONObject weather = dayObj.getJSONArray("weather").getJSONObject(0);

            WeatherForecast.DayForecast day = new WeatherForecast.DayForecast();
            day.icon = weather.getString("icon");
            day.description = weather.getString("description");
            day.minTemp = temp.getDouble("min");
            day.maxTemp = temp.getDouble("max");
            // The service leaves rain out on a dry day
            day.rain = dayObj.optDouble("rain", 0);
            day.windSpeed = dayObj.getDouble("speed");
            forecast.days.add(day);

        }

        return forecast;

    }

}
