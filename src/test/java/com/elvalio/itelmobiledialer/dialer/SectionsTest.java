/*
 * Tests how the settings screen lays itself out from what it reads at start: the stun info cached
 * for the stored operator code, saved preferences, the dialer type and the provider's billing URL.
 * Most tests write the cache or preferences first and then open a fresh screen through
 * SettingsTestBase.open, then check which rows are visible and what they hold; some also check
 * that failed cache reads leave no file handle open.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.mobiledialer.heaven_linkers__.tahaan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * The sections that follow the cached stun info, the operator-code row, the privacy link and the radio
 * options (jobs 2, 6, 8 and 9).
 */
public class SectionsTest extends SettingsTestBase
{
    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as hidden.
     */
    private static boolean shown(SettingsActivity screen, int id)
    {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Stores "abc" as the operator code and writes its cache before opening, so the screen reads
     * this StunInfo.
     */
    private static SettingsActivity openWith(StunInfo info) throws IOException
    {
        prefs().edit().putString("op_code", "abc").commit();
        writeStun("abc", info);
        return open(null);
    }

    /** Whether this process still holds the app file open, from the links in /proc/self/fd. */
    private static boolean heldOpen(String name) throws IOException
    {
        // Resolved to a real path so it compares equal to the targets of the fd links.
        Path file = RuntimeEnvironment.getApplication().getFileStreamPath(name).toPath().toRealPath();
        // Relies on the Linux /proc file system, where each open descriptor appears as a link to
        // its file.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd")))
        {
            for (Path fd : fds)
                try
                {
                    // Links that do not point at files, such as sockets or pipes, fail to resolve
                    // and are skipped.
                    if (file.equals(fd.toRealPath()))
                        return true;
                }
                catch (IOException notAFile)
                {
                }
        }
        return false;
    }

    @Test
    public void missingOrUnreadableCacheGivesDefaults() throws Exception
    {
        // With no stored code and no cache, the call-through and password sections stay hidden and
        // the VoIP section shows.
        SettingsActivity screen = open(null);
        assertFalse(shown(screen, R.id.callthrough_options));
        assertFalse(shown(screen, R.id.callthrough_optional_options));
        assertFalse(shown(screen, R.id.password_options));
        assertTrue(shown(screen, R.id.voip_options));

        prefs().edit().putString("op_code", "abc").commit();
        // A file that is not a serialized object must also fall back to defaults.
        try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("STUN_INFO_abc", Context.MODE_PRIVATE))
        {
            out.write("not a stun answer".getBytes());
        }
        screen = open(null);
        assertFalse(shown(screen, R.id.callthrough_options));
        assertFalse(shown(screen, R.id.password_options));
        // The stream must be closed even when reading fails.
        assertFalse(heldOpen("STUN_INFO_abc"));

        // A file cut short after its header makes readObject itself throw.
        new ObjectOutputStream(RuntimeEnvironment.getApplication().openFileOutput("STUN_INFO_abc", Context.MODE_PRIVATE)).close();
        screen = open(null);
        assertFalse(shown(screen, R.id.callthrough_options));
        assertFalse(heldOpen("STUN_INFO_abc"));
    }

    @Test
    public void callThroughRowsFollowCachedStunInfo() throws Exception
    {
        // Cached answer with call-through and auto-provision on, two access numbers, two languages
        // and PIN-only authentication.
        StunInfo info = new StunInfo();
        info.AUTO_PROVISION = true;
        info.CALLTHROUGH = true;
        info.country.addAll(List.of("Spain", "Chile"));
        info.accessNumbers.addAll(List.of("+3491", "+5622"));
        info.defaultAccessNumber = "+5622";
        info.language.addAll(List.of("English", "Spanish"));
        info.languageId.addAll(List.of("en", "es"));
        info.DID_AUTHENTICATION_TYPE = 1;
        // The language id "es" should select "Spanish", the name at the same index in language.
        prefs().edit().putString("language", "es").commit();
        SettingsActivity screen = openWith(info);
        assertTrue(shown(screen, R.id.password_options));
        // The default access number "+5622" is at index 1, so the spinner shows "Chile", the
        // country at that index.
        assertEquals("Chile", ((Spinner) screen.findViewById(R.id.access_number)).getSelectedItem());
        assertEquals("Spanish", ((Spinner) screen.findViewById(R.id.language)).getSelectedItem());
        assertTrue(shown(screen, R.id.pinbar));
        assertFalse(shown(screen, R.id.passbar));
        assertTrue(shown(screen, R.id.callthroughseparator));

        // Type 2 adds the password row to the PIN row.
        info.DID_AUTHENTICATION_TYPE = 2;
        screen = openWith(info);
        assertTrue(shown(screen, R.id.pinbar));
        assertTrue(shown(screen, R.id.passbar));

        // Call-through on, but auto-provision off and no access numbers or language ids: the
        // section shows with all its rows hidden.
        info = new StunInfo();
        info.CALLTHROUGH = true;
        info.country.add("Spain");
        info.language.add("English");
        screen = openWith(info);
        assertTrue(shown(screen, R.id.callthrough_options));
        for (int row : new int[] {R.id.accessnobar, R.id.languagebar, R.id.pinbar, R.id.passbar, R.id.callthroughseparator})
            assertFalse(shown(screen, row));
    }

    @Test
    public void openFillsSavedFieldsAndHidesOperatorCodeForPlatinumDialers()
    {
        // Every saved text field must reappear in its input.
        prefs().edit().putString("op_code", "abc").putString("username", "u").putString("password", "p")
                .putString("phone", "555").putString("network_id", "net").commit();
        SettingsActivity screen = open(null);
        int[] fields = {R.id.operator_code, R.id.username, R.id.password, R.id.phone, R.id.network_id};
        String[] saved = {"abc", "u", "p", "555", "net"};
        for (int i = 0; i < fields.length; i++)
            assertEquals(saved[i], ((TextView) screen.findViewById(fields[i])).getText().toString());
        // With no dialer type set, the operator-code row shows; either platinum type hides it.
        assertTrue(shown(screen, R.id.operator_code_bar));
        DialerService.dialerType = DialerService.DialerType.EXPRESS_PLATINUM;
        assertFalse(shown(open(null), R.id.operator_code_bar));
        DialerService.dialerType = DialerService.DialerType.PLUS_PLATINUM;
        assertFalse(shown(open(null), R.id.operator_code_bar));
    }

    /**
     * Opens a screen with the given billing URL and expects the privacy text to hold one
     * PrivacyLinkSpan at fixed offsets that opens the operator's policy page.
     */
    private static void assertPrivacyLinkOpens(String billingUrl)
    {
        SIPProvider.getInstance().billingUrl = billingUrl;
        SettingsActivity screen = open(null);
        TextView view = screen.findViewById(R.id.privacyTV);
        Spanned text = (Spanned) view.getText();
        PrivacyLinkSpan link = text.getSpans(0, text.length(), PrivacyLinkSpan.class)[0];
        assertEquals(72, text.getSpanStart(link));
        assertEquals(86, text.getSpanEnd(link));
        link.onClick(view);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The page URL joins the billing URL, the operator code and privacy-policy.html, with a
        // single slash whether or not the billing URL ends in one.
        assertEquals("https://billing.example.com/abc/privacy-policy.html", opened.getDataString());
    }

    @Test
    public void privacyLinkOpensOperatorsPolicy()
    {
        prefs().edit().putString("op_code", "abc").commit();
        assertPrivacyLinkOpens("https://billing.example.com");
        assertPrivacyLinkOpens("https://billing.example.com/");

        // Both the literal string "null" and an empty billing URL must hide the privacy text.
        SIPProvider.getInstance().billingUrl = "null";
        assertFalse(shown(open(null), R.id.privacyTV));
        SIPProvider.getInstance().billingUrl = "";
        assertFalse(shown(open(null), R.id.privacyTV));
    }

    @Test
    public void radioChoicesAreKept() throws Exception
    {
        // Call-through is turned on so the call-through radio choices are on screen.
        StunInfo info = new StunInfo();
        info.CALLTHROUGH = true;
        SettingsActivity screen = openWith(info);
        int[] picks = {R.id.auto_start_yes, R.id.integrate_native_yes, R.id.wifi_on_call_through,
                R.id.g_on_call_through, R.id.codec_opus, R.id.always_ask_yes};
        for (int id : picks)
            screen.findViewById(id).performClick();
        // Answering yes to always ask hides the Wi-Fi and mobile-data rows at once.
        assertFalse(shown(screen, R.id.wifionbar));
        assertFalse(shown(screen, R.id.gonbar));

        // A new screen must come back with all six choices checked.
        screen = open(null);
        for (int id : picks)
            assertTrue(((RadioButton) screen.findViewById(id)).isChecked());
        assertFalse(shown(screen, R.id.wifionbar));
        screen.findViewById(R.id.always_ask_no).performClick();
        assertTrue(shown(screen, R.id.wifionbar));
        assertTrue(shown(screen, R.id.gonbar));
        // The stored value is the view id of the checked button, not a position.
        assertEquals(R.id.always_ask_no, prefs().getInt("alwaysask", 0));
    }
}
