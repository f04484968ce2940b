package com.aw.AppWererabbit.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers for views, sleeping and duration text.
 */
public final class MiscUtil {
    
    // utility class - prevent instantiation
    private MiscUtil() { }
    
    
    /**
     * Walks the passed parent view hierarchy, returning all child views
     * that match the passed in view type (can be interface, abstract class, or fully qualified class ie: Button.class)
     * 
     * @param <V> Specifies the type of view we want returned
     * 
     */
    public static <V extends View> List<V> findChildrenByClass(ViewGroup parent, Class<V> clazz) {
        // declare a collection of our view type generic
        List<V> children = new ArrayList<V>();
        
        return gatherChildrenByClass(parent, clazz, children);
    }

    
    /**
     * Internal helper method for {@link MiscUtil#findChildrenByClass}
     * 
     * @return the views
     */
    @SuppressWarnings("unchecked")
    private static <V extends View> List<V> gatherChildrenByClass(ViewGroup parent, Class<V> clazz, List<V> children) {
        // for each child in the parent
        for(int i = 0; i < parent.getChildCount(); i++) {
            // get a hold of one of the views
            View vChild = parent.getChildAt(i);
            
            // check the passed in view type against the child's
            if (clazz.isAssignableFrom(vChild.getClass())) {
                // it's a match!! add to output collection
                children.add((V)vChild);
            }
        
            // recurse down into ViewGroups
            if (vChild instanceof ViewGroup) {
                // Appends into the same list, so results accumulate across levels.
                gatherChildrenByClass((ViewGroup)vChild, clazz, children);
            }
        }
        
        return children;
    }
    
    
    /**
     * Convenience method that is an empty try/catch around Thread.sleep()
     */
    public static void threadSleep(long duration) {
        try {
            // An interruption ends the sleep early and returns with no sign of it.
            java.lang.Thread.sleep(duration);
                    
        } catch (Exception e) {}
    }
    
    /**
     * Return the duration in a human readable format like 1w2d3h4m5s
     * @param duration in milliseconds
     * @return a human readable string
     */
    public static String getDuration(long duration) {
    	String strOut = "";
    	int dwWeeks, dwDays, dwHours, dwMins, dwSecs;
    	    	
    	if ( duration < 0 ) // could legitimately be 0
    		return "";
    	
    	// Example: 90061000 ms gives 1w? no: 0 weeks, 1 day, 1 hour, 1 minute and 1 second, so
    	// "1d1h1m1s".
    	dwWeeks = (int) (duration / (60*60*24*7*1000));
    	dwDays  = (int) (duration / (60*60*24*1000) % 7);
    	dwHours = (int) (duration / (60*60*1000) % 24);
    	dwMins  = (int) (duration / (60*1000) % 60);
    	dwSecs  = (int) (duration / (1000)) % 60;
    	
    	// Once a larger unit is printed, smaller units print even when zero. For example, 3600000
    	// gives "1h0m0s" and 604800000 gives "1w0d0h0m0s".
    	if (dwWeeks > 0)
    		strOut = dwWeeks + "w";
    	
    	if (dwDays > 0)
    		strOut += dwDays + "d";
    	else if (strOut.length() > 0)
    		strOut += dwDays + "d";
    	
    	if (dwHours > 0)
    		strOut += dwHours + "h";
    	else if (strOut.length() > 0)
    		strOut += dwHours + "h";
    	
    	if (dwMins > 0)
    		strOut += dwMins + "m";
    	else if (strOut.length() > 0)
    		strOut += dwMins + "m";
    	
    	if (dwSecs > 0)
    		strOut += dwSecs + "s";
    	else if (strOut.length() > 0)
    		strOut += dwSecs + "s";
    	
    	// Anything under 1000 ms returns an empty string, the same as a negative duration.
    	return strOut;
    }
}
