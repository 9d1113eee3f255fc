/*
 * Base for the settings screen tests. It resets the dialer's static state before each test and
 * opens the settings screen the way the app does, through RootActivity's intent. It also gives
 * shared helpers for the preferences file, for running queued main-looper work and for writing a
 * stun cache.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Opens the settings screen the way the app does, from RootActivity, with the dialer's static state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SettingsTestBase
{
    /**
     * Static fields in these classes can keep values set by an earlier test, so each one the
     * settings screen reads is set back to its starting value.
     */
    @Before
    public void resetDialer()
    {
        SIPProvider.providerRunning = false;
        SIPProvider.registrationPaused = false;
        SIPProvider.getInstance().billingUrl = "";
        DialerService.dialerType = null;
        ITelMobileDialerGUI.firstLaunch = true;
    }

    static SharedPreferences prefs()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
    }

    static SettingsActivity open(String startedFrom)
    {
        // Going through RootActivity sets DialerService.context and gives the exact intent the app
        // uses to open settings.
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        Intent intent = shadowOf(root).getNextStartedActivityForResult().intent;
        // Null leaves the extra out, as when the screen is opened from the launcher.
        if (startedFrom != null)
            intent.putExtra("started_from", startedFrom);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return settings;
    }

    static void idle()
    {
        // Under Robolectric's paused looper, posted tasks and local broadcasts run only when this
        // is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void writeStun(String opCode, StunInfo info) throws IOException
    {
        // Writes the StunInfo as one serialized object under STUN_INFO_ plus the code, without a
        // dimen-id suffix; the stream is closed even if writing fails.
        try (ObjectOutputStream out = new ObjectOutputStream(
                RuntimeEnvironment.getApplication().openFileOutput("STUN_INFO_" + opCode, Context.MODE_PRIVATE)))
        {
            out.writeObject(info);
        }
    }
}
