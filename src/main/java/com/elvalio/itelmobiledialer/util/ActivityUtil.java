/*
 * Sets the app's language from a saved choice: reads a stored position, maps it through a resource
 * array to an ISO language code, and pushes that locale into the process default and the
 * activity's resource configuration.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.elvalio.mobiledialer.heaven_linkers__.tahaan.R;

import java.util.Locale;

public class ActivityUtil
{
    /**
     * Applies the language saved as "language_iso_position", an index into R.array.language_iso, to the
     * activity's resources. Call it before setContentView.
     */
    public static void prepare(Activity activity)
    {
        // The stored position must be a valid index into R.array.language_iso, or the array access
        // below throws; with nothing stored, position 0 is used.
        int pos = activity.getApplicationContext().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getInt("language_iso_position", 0);
        Resources res = activity.getResources();
        Locale locale = new Locale(res.getStringArray(R.array.language_iso)[pos]);
        Locale.setDefault(locale);
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
