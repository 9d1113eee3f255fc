package com.elvalio.itelmobiledialer.signalling;

/**
 * The state of the dialer's SIP provider that the settings screen reads and resets.
 */
public class SIPProvider
{
    public static boolean providerRunning = false;
    public static boolean registrationPaused = false;
    private static SIPProvider instance;

    /**
     * Empty means unknown. The settings screen hides the privacy link when this is empty or the
     * literal string "null".
     */
    public String billingUrl = "";

    /**
     * Created on first use under the class lock, so there is one per process.
     */
    public static synchronized SIPProvider getInstance()
    {
        if (instance == null)
            instance = new SIPProvider();
        return instance;
    }

    /**
     * Forgets what the provider learned from the operator; providerRunning is left as it is.
     */
    public void reset()
    {
        billingUrl = "";
    }
}
