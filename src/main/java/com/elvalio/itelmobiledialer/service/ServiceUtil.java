package com.elvalio.itelmobiledialer.service;

import android.content.Context;

import com.elvalio.mobiledialer.heaven_linkers__.tahaan.R;

public class ServiceUtil
{
    /**
     * The build's dimen id (R.integer.dimen_id), or 0 while there is no context.
     */
    public static int getDimenId(Context context)
    {
        // The null check lets callers run before RootActivity sets DialerService.context.
        return context == null ? 0 : context.getResources().getInteger(R.integer.dimen_id);
    }
}
