/*
 * Checks that an answer with a city but no forecast list makes getForecastWeather throw
 * JSONException.
 */
package com.zalmelio.weathermaster;

import org.json.JSONException;
import org.junit.Test;

public class JSONWeatherParserTest {

    @Test(expected = JSONException.class)
    public void answerWithoutForecastListThrows() throws JSONException {
        JSONWeatherParser.getForecastWeather("{\"cod\":\"200\",\"city\":{\"name\":\"Oslo\"}}");
    }

}
