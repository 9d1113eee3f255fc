/*
 * Tests how the settings screen saves, closes and clears data. A local broadcast receiver records,
 * in order, the extra keys of every broadcast the screen sends, so each test can check which
 * commands reached the rest of the dialer alongside what was stored in preferences and on disk.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.mobiledialer.heaven_linkers__.tahaan.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Save, Cancel, Back, up and Clear data (jobs 3, 4 and 5).
 */
public class SaveTest extends SettingsTestBase
{
    /**
     * Filled across all broadcasts in the order they arrive; one key per extra.
     */
    private final List<String> sent = new ArrayList<>();

    @Before
    public void listen()
    {
        // The screen's commands arrive under two actions, and both are collected into the same
        // list.
        IntentFilter filter = new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent");
        filter.addAction("splash_intent");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Every broadcast under these actions must carry extras, or this line throws
                // inside the receiver.
                sent.addAll(intent.getExtras().keySet());
            }
        }, filter);
    }

    /**
     * Fills the five input fields, with the network id always "net", presses the Save menu item
     * and then runs queued work so the broadcasts have been delivered before the caller checks
     * them.
     */
    private static SettingsActivity save(String user, String pass, String phone, String opCode)
    {
        SettingsActivity screen = open(null);
        ((EditText) screen.findViewById(R.id.username)).setText(user);
        ((EditText) screen.findViewById(R.id.password)).setText(pass);
        ((EditText) screen.findViewById(R.id.phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.network_id)).setText("net");
        ((EditText) screen.findViewById(R.id.operator_code)).setText(opCode);
        shadowOf(screen).clickMenuItem(R.id.save);
        idle();
        return screen;
    }

    private static File cache(String opCode)
    {
        // The cache name used here has no dimen-id suffix.
        return RuntimeEnvironment.getApplication().getFileStreamPath("STUN_INFO_" + opCode);
    }

    @Test
    public void saveRefusesMissingInput()
    {
        // A blank password must be refused with the user/password alert, and the screen stays
        // open.
        SettingsActivity screen = save("u", "", "", "abc");
        assertEquals(screen.getString(R.string.blank_user_pass_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // With credentials given, a blank operator code is refused with its own alert.
        screen = save("u", "p", "", "");
        assertEquals(screen.getString(R.string.blank_operator_code_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Refused saves must store nothing and send nothing.
        assertNull(prefs().getString("username", null));
        assertTrue(sent.isEmpty());
    }

    @Test
    public void saveStoresInputAndRestartsProvider()
    {
        SettingsActivity screen = save("u", "p", "", "abc");
        assertEquals("u", prefs().getString("username", null));
        assertEquals("p", prefs().getString("password", null));
        // With the phone left blank, the username is stored as the phone.
        assertEquals("u", prefs().getString("phone", null));
        assertEquals("net", prefs().getString("network_id", null));
        assertEquals("abc", prefs().getString("op_code", null));
        assertFalse(prefs().getBoolean("first_launch", true));
        assertFalse(ITelMobileDialerGUI.firstLaunch);
        // With the provider not running, saving unregisters first and then asks for a provider
        // restart.
        assertEquals(List.of("send_unregister", "restart_sip_provider"), sent);
        assertTrue(screen.isFinishing());
        // RESULT_OK is returned to the launcher, which closes on any result.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void saveWithNewCodePausesRunningProviderAndDropsCaches() throws Exception
    {
        // A different stored code with a running provider takes the other path: pause registration
        // and ask for new stun info.
        prefs().edit().putString("op_code", "old").commit();
        writeStun("old", new StunInfo());
        writeStun("abc", new StunInfo());
        SIPProvider.providerRunning = true;
        SIPProvider.getInstance().billingUrl = "https://billing.example.com";

        save("u", "p", "555", "abc");
        assertEquals(List.of("send_unregister", "pauseRegistrationAndSendStunRequest"), sent);
        // The code being replaced is kept as last_op_code.
        assertEquals("old", prefs().getString("last_op_code", null));
        // Caches for both the old and the new code must be gone, so the fresh stun answer is used.
        assertFalse(cache("old").exists());
        assertFalse(cache("abc").exists());
        assertEquals("", SIPProvider.getInstance().billingUrl);
        assertEquals("555", prefs().getString("phone", null));
    }

    @Test
    public void saveWithSameCodeAndCacheStartsRegistration() throws Exception
    {
        // Same code, cached stun info and paused registration: saving should just resume
        // registration.
        prefs().edit().putString("op_code", "abc").commit();
        writeStun("abc", new StunInfo());
        SIPProvider.registrationPaused = true;

        save("u", "p", "", "abc");
        assertEquals(List.of("send_unregister", "start_registration"), sent);
        // Starting registration clears the paused flag, and the cache for the unchanged code is
        // kept.
        assertFalse(SIPProvider.registrationPaused);
        assertTrue(cache("abc").exists());
    }

    @Test
    public void cancelBackAndUpCloseAndAskForMissingCredentials()
    {
        // Cancel, Back and the toolbar's up button are the three ways to close without saving.
        SettingsActivity screen = open(null);
        screen.onCancel(null);
        assertTrue(screen.isFinishing());
        screen = open(null);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        screen = open("dialer");
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        // Broadcasts are delivered only when the looper runs, so all three requests are checked
        // together after it.
        idle();
        assertEquals(List.of("showCredentialDialog", "showCredentialDialog", "showCredentialDialog"), sent);

        sent.clear();
        // Once credentials are stored, closing must not ask for them.
        prefs().edit().putString("username", "u").putString("password", "p").commit();
        screen = open(null);
        screen.onBackPressed();
        idle();
        assertTrue(screen.isFinishing());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void clearDataDropsCacheAndAsksForStun() throws Exception
    {
        // Clear data must drop the current code's cache, reset the provider's learned state,
        // request fresh stun info, ask for credentials and close, in that order of broadcasts.
        prefs().edit().putString("op_code", "abc").commit();
        writeStun("abc", new StunInfo());
        SIPProvider.getInstance().billingUrl = "https://billing.example.com";

        SettingsActivity screen = open(null);
        shadowOf(screen).clickMenuItem(R.id.clearData);
        idle();
        assertFalse(cache("abc").exists());
        assertEquals("", SIPProvider.getInstance().billingUrl);
        assertEquals(List.of("pauseRegistrationAndSendStunRequest", "showCredentialDialog"), sent);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuFollowsStartedFrom()
    {
        // Opened from the launcher, the screen offers Clear data and has no up arrow; opened with
        // started_from set to "dialer", the reverse.
        Toolbar toolbar = open(null).findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.clearData).isVisible());
        assertNull(toolbar.getNavigationIcon());

        toolbar = open("dialer").findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.clearData).isVisible());
        assertTrue(toolbar.getNavigationIcon() != null);
    }
}
