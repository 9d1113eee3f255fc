/*
 * Starts the app by handing control to the settings screen, then closes itself once that screen
 * returns, whatever its result.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.os.Bundle;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.BaseActivity;

/**
 * The launcher: opens the settings screen and closes when it closes.
 */
public class RootActivity extends BaseActivity
{
    private static final int SETTINGS_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before settings start, so code that reads DialerService.context, such as
        // ServiceUtil.getDimenId, gets a real context instead of returning 0.
        DialerService.context = getApplicationContext();
        // Only on a fresh start; when the activity is recreated, the settings screen it launched
        // is still there and must not be opened a second time.
        if (savedInstanceState == null)
            startActivityForResult(new Intent(this, SettingsActivity.class), SETTINGS_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: a cancelled settings screen and a saved one both close
        // the launcher.
        if (requestCode == SETTINGS_REQUEST)
            closeSettings();
    }

    public void closeSettings()
    {
        finish();
    }
}
