package com.elvalio.itelmobiledialer.util;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the dialer's screens.
 */
public class BaseActivity extends AppCompatActivity
{
}
