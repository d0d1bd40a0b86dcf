package OpenWeatherModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily forecast of a city
 */
public class WeatherForecast {

    /**
     * City name as the service gives it
     */
    public String city;

    /**
     * One entry a day, the first day first
     */
    public List<DayForecast> days = new ArrayList<DayForecast>();

    /**
     * Weather of one day
     */
    public static class DayForecast {

        public String icon;
        public String description;
        public double minTemp;
        public double maxTemp;
        public double rain;
        public double windSpeed;

    }

}
