/*
 * Checks the app's start sequence: the launcher must open the settings screen for a result and
 * close once that screen finishes.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest
{
    @Test
    public void startOpensSettingsAndClosesWithIt()
    {
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class).setup();
        ShadowActivity.IntentForResult started = shadowOf(root.get()).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        // Cancelling the settings screen must finish it.
        settings.onCancel(null);
        assertTrue(settings.isFinishing());
        ShadowActivity screen = shadowOf(settings);
        // Robolectric does not pass results between activities on its own, so the result the
        // settings screen set is delivered to the launcher by hand, as the framework would.
        shadowOf(root.get()).receiveResult(started.intent, screen.getResultCode(), screen.getResultIntent());
        assertTrue(root.get().isFinishing());
    }
}
