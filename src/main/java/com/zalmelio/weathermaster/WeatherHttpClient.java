package com.zalmelio.weathermaster;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Fetches forecasts from the weather service
 */
public class WeatherHttpClient {

    /**
     * Address of the service; the system property weather.url points elsewhere
     */
    private static final String BASE_URL = "https://api.openweathermap.org/data/2.5/";

    /**
     * Gets the daily forecast of a city
     * @param city City name
     * @param lang Language of the descriptions
     * @param days Number of days
     * @return The JSON answer, or null on an error status or a failed connection
     */
    public String getForecastWeatherData(String city, String lang, String days) {

        HttpURLConnection con = null;

        try {

            String url = System.getProperty("weather.url", BASE_URL) + "forecast/daily?q="
                    + URLEncoder.encode(city, "UTF-8") + "&lang=" + lang + "&cnt=" + days
                    + "&units=metric";
            con = (HttpURLConnection) new URL(url).openConnection();

            if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;

            Scanner scanner = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";

        } catch (IOException e) {

            e.printStackTrace();
            return null;

        } finally {

            if (con != null)
                con.disconnect();

        }

    }

}
