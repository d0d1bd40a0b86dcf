package com.zalmelio.weathermaster;

import java.util.Calendar;

/**
 * Class with a method for determining internal night time
 * e.g. It is night between 21:00 - 06:00 
 * 
 */
public class Helper {
	
	public static boolean isNight() {		

        Calendar cal = Calendar.getInstance();       
        // Night means hours 0 to 5 and 21 to 23 in the device's time zone.
        int hours = cal.get(Calendar.HOUR_OF_DAY);

        // Night time
        if(hours < 6 || hours > 20)
        	return true;

        // Day time
        else
        	return false;            

	}

}
