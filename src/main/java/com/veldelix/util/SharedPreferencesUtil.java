package com.veldelix.util;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashSet;
import java.util.Set;

/**
 * A {@link android.content.SharedPreferences} helper class
 */
public final class SharedPreferencesUtil
{
    /*
     * *********************************************************************************************
     * STATIC METHODS
     * *********************************************************************************************
     */

	/**
	 * Clear completely the specified shared preferences
	 * 
	 * @param prefs The shared preferences object
	 */
	public static synchronized void clear (final SharedPreferences prefs)
	{
		// Every method here is static synchronized, so all of them share one lock on the class.
		// apply() updates the in-memory values at once and writes to disk asynchronously, so a
		// change can be seen before it is persisted.
		final Editor editor = prefs.edit();
		editor.clear();
        editor.apply();
	}

    /**
     * Clear specified label shared preferences
     *
     * @param prefs The shared preferences object
     */
    public static synchronized void remove (final SharedPreferences prefs, String label)
    {
        final Editor editor = prefs.edit();
        editor.remove(label);
        editor.apply();
    }

	/**
	 * Get the specified boolean value with the specified key. If any exception occurs, the provided
	 * default boolean value is returned.
	 * 
	 * @param prefs The shared preferences object
	 * @param prefUri The key associated to the preference to get
	 * @param defaultValue The default value to return in case of an error
	 * @return The boolean associated to the specified key or the default value if an error is met
	 */
	public static synchronized boolean getBoolean (final SharedPreferences prefs,
			final String prefUri, final boolean defaultValue)
	{
		/**
		 * Try to get the associated boolean value.
		 */
		try
		{
			// A value stored under this key with a different type throws ClassCastException, which
			// is turned into the default here.
			return prefs.getBoolean(prefUri, defaultValue);
		}
		catch (final Exception e)
		{/* Nothing to do: return the default value */
		}

		return defaultValue;
	}

	/**
	 * Put a boolean value associated to the specified key.
	 * 
	 * @param prefs The shared preferences object
	 * @param prefUri The key associated to the preference to put
	 * @param value The boolean value to store
	 */
	public static synchronized void putBoolean (final SharedPreferences prefs,
			final String prefUri, final boolean value)
	{
		/** Push the boolean in the shared preferences. */
		final Editor editor = prefs.edit();
		editor.putBoolean(prefUri, value);
        editor.apply();
	}

	/**
	 * Get the specified float value with the specified key. If any exception occurs, the provided
	 * default float value is returned.
	 * 
	 * @param prefs The shared preferences object
	 * @param prefUri The key associated to the preference to get
	 * @param defaultValue The default value to return in case of an error
	 * @return The float associated to the specified key or the default value if an error is met
	 */
	public static synchronized float getFloat (final SharedPreferences prefs, final String prefUri,
			final float defaultValue)
	{
		/**
		 * Try to get the associated float value.
		 */
		try
		{
			// Same type-mismatch rule as getBoolean: a non-float value yields the default.
			return prefs.getFloat(prefUri, defaultValue);
		}
		catch (final Exception e)
		{/* Nothing to do: return the default value */
		}

		return defaultValue;
	}

	/**
	 * Put a float value associated to the specified key.
	 * 
	 * @param prefs The shared preferences object
	 * @param prefUri The key associated to the preference to put
	 * @param value The float value to store
	 */
	public static synchronized void putFloat (final SharedPreferences prefs,
			final String prefUri, final float value)
	{
		/** Push the float in the shared preferences. */
		final Editor editor = prefs.edit();
		editor.putFloat(prefUri, value);
        editor.apply();
	}

	/**
	 * Get the specified integer value with the specified key. If any exception occurs, the provided
	 * default integer value is returned.
	 * 
	 * @param prefs The shared preferences object
	 * @param prefUri The key associated to the preference to get
	 * @param defaultValue The default value to return in case of an error
	 * @return The integer associated to the specified key or the default value if an error is met
	 */
	public static synchronized int getInt (final SharedPreferences prefs, final String prefUri,
			final int defaultValue)
	{
		/**
		 * Try to get the associated integer value.
		 */
		try
		{
			return prefs.getInt(prefUri, defaultValue);
		}
		catch (final Exception e)
		{/* Nothing to do: return the default value */
		}

		return defaultValue;
	}

	/**
	 * Put an integer value associated to the specified key.
	 * 
	 * @param prefs The shared preferences object
	 * @param prefUri The key associated to the preference to put
	 * @param value The integer value to store
	 */
	public static synchronized void putInt (final SharedPreferences prefs, final String prefUri,
			final int value)
	{
		/** Push the integer in the shared preferences. */
		final Editor editor = prefs.edit();
		editor.putInt(prefUri, value);
        editor.apply();
	}

	/**
	 * Get the specified long value with the specified key. If any exception occurs, the provided
	 * default long value is returned.
	 * 
	 * @param prefs The shared preferences object
	 * @param prefUri The key associated to the preference to get
	 * @param defaultValue The default value to return in case of an error
	 * @return The long associated to the specified key or the default value if an error is met
	 */
	public static synchronized long getLong (final SharedPreferences prefs, final String prefUri,
			final long defaultValue)
	{
		/**
		 * Try to get the associated long value.
		 */
		try
		{
			return prefs.getLong(prefUri, defaultValue);
		}
		catch (final Exception e)
		{/* Nothing to do: return the default value */
		}

		return defaultValue;
	}

	/**
	 * Put a long value associated to the specified key.
	 * 
	 * @param prefs The shared preferences object
	 * @param prefUri The key associated to the preference to put
	 * @param value The long value to store
	 */
	public static synchronized void putLong (final SharedPreferences prefs, final String prefUri,
			final long value)
	{
		/** Push the long in the shared preferences. */
		final Editor editor = prefs.edit();
		editor.putLong(prefUri, value);
        editor.apply();
	}

	/**
	 * Get the specified string value with the specified key. If any exception occurs, the provided
	 * default String value is returned.
	 * 
	 * @param prefs The shared preferences object
	 * @param prefUri The key associated to the preference to get
	 * @param defaultValue The default value to return in case of an error
	 * @return The String associated to the specified key or the default value if an error is met
	 */
	public static synchronized String getString (final SharedPreferences prefs,
			final String prefUri, final String defaultValue)
	{
		/**
		 * Try to get the associated String.
		 */
		try
		{
			return prefs.getString(prefUri, defaultValue);
		}
		catch (final Exception e)
		{/* Nothing to do: return the default value */
		}

		return defaultValue;
	}

	/**
	 * Put a String value associated to the specified key.
	 * 
	 * @param prefs The shared preferences object
	 * @param prefUri The key associated to the preference to put
	 * @param value The String value to store
	 */
	public static synchronized void putString (final SharedPreferences prefs,
			final String prefUri, final String value)
	{
		/** Push the String in the shared preferences. */
		final Editor editor = prefs.edit();
		editor.putString(prefUri, value);
        editor.apply();
	}

    /**
     * Get a copy of the specified set of string value with the specified key, never null
     */
    public static synchronized Set<String> getStringSet (final SharedPreferences prefs,
                                                         final String prefUri,
                                                         Set<String> defaultValues)
    {
        /**
         * Try to get the associated StringSet.
         */
        try
        {
            // The set handed back by getStringSet must not be modified, so a copy is returned
            // instead. A missing key with a null default, or a null stored set, gives a new empty
            // set, never null.
            defaultValues = prefs.getStringSet(prefUri, defaultValues);
        }
        catch (final Exception e)
        {/* Nothing to do: return the default value */
        }

        if (defaultValues == null)
        {
            return new HashSet<String>();
        }

        return new HashSet<String>(defaultValues);
    }

    /**
     * Put a set of String values associated to the specified key.
     *
     * @param prefs The shared preferences object
     * @param prefUri The key associated to the preference to put
     * @param values The String values to store
     */
    public static synchronized void putStringSet (final SharedPreferences prefs,
                                                  final String prefUri,
                                                  final Set<String> values)
    {
        Set<String> theValues = values;

        // A null set is stored as an empty set rather than removing the key. A non-null set is
        // copied, so later changes by the caller do not alter what is stored.
        if (theValues == null)
        {
            theValues = new HashSet<String>();
        }
        else
        {
            theValues = new HashSet<String>(values); // Save a copy
        }

        /** Push the StringSet in the shared preferences. */
        final Editor editor = prefs.edit();
        editor.putStringSet(prefUri, theValues);
        editor.apply();
    }
}
