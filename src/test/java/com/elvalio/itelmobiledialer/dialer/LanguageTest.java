/*
 * Tests the language picker on the settings screen: declining the change keeps the stored entry,
 * and accepting it stores the new position, exits the process and schedules a restart that comes
 * up in the new language.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elvalio.mobiledialer.heaven_linkers__.tahaan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

/**
 * Changing the app's language (job 7).
 */
public class LanguageTest extends SettingsTestBase
{
    /**
     * Selects an entry, runs queued main-looper work so the spinner's listener can react, and
     * returns the newest dialog, or null when none was shown.
     */
    private static AlertDialog pick(SettingsActivity screen, int position)
    {
        ((Spinner) screen.findViewById(R.id.language_select)).setSelection(position);
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void declinedChangePutsStoredEntryBack()
    {
        SettingsActivity screen = open(null);
        // Picking the entry that is already in effect must not ask anything.
        assertNull(pick(screen, 0));

        Spinner select = screen.findViewById(R.id.language_select);
        // Choosing the negative button must put the spinner back on the stored entry.
        pick(screen, 1).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, select.getSelectedItemPosition());

        // Dismissing the dialog without a button must do the same as declining.
        pick(screen, 1).cancel();
        idle();
        assertEquals(0, select.getSelectedItemPosition());
        assertFalse(prefs().contains("language_iso_position"));
    }

    @Test
    public void okStoresLanguageAndRestartsInIt()
    {
        AlertDialog dialog = pick(open(null), 1);
        // The OK path ends in System.exit, which would kill the test JVM, so a security manager is
        // installed to turn the exit into an exception.
        SecurityManager host = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager()
        {
            // Allows every other permission check, so only the exit is intercepted.
            @Override
            public void checkPermission(Permission perm)
            {
            }

            @Override
            public void checkExit(int status)
            {
                // The status is put in the message so the catch below can check that it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try
        {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            fail("no exit");
        }
        catch (SecurityException e)
        {
            assertEquals("exit 0", e.getMessage());
        }
        finally
        {
            // The previous manager is restored even if the assertions fail, so later tests can
            // exit normally.
            System.setSecurityManager(host);
        }
        assertEquals(1, prefs().getInt("language_iso_position", 0));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The restart comes from an alarm whose pending intent must target RootActivity, the app's
        // launcher.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(RootActivity.class.getName(), restart.getComponent().getClassName());

        // A newly opened screen must show the picked language's strings, as ActivityUtil.prepare
        // would apply them.
        SettingsActivity screen = open(null);
        assertEquals("Ajustes", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Sí", ((TextView) screen.findViewById(R.id.auto_start_yes)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.privacyTV1)).getText().toString().contains("envía"));
    }
}
