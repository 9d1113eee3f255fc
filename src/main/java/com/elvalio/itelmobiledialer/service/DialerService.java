package com.elvalio.itelmobiledialer.service;

import android.content.Context;

/**
 * What the dialer knows of itself: its application context, set when the app starts, and the build's dialer type.
 */
public class DialerService
{
    /**
     * Stays null until RootActivity starts. ServiceUtil returns 0 until then.
     */
    public static Context context;
    /**
     * Null unless set. Either platinum type hides the operator-code row.
     */
    public static DialerType dialerType;

    public enum DialerType
    {
        EXPRESS_PLATINUM, PLUS_PLATINUM
    }
}
