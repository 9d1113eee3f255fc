package com.elvalio.itelmobiledialer.dialer;

/**
 * Process-wide flag. SaveTest expects saving to clear it together with the first_launch
 * preference.
 */
public class ITelMobileDialerGUI
{
    /** True until the settings are saved. */
    public static boolean firstLaunch = true;
}
