/*
 * Makes a span of text act as a link that, when tapped, opens its URL in a viewer picked by the
 * system through an ACTION_VIEW intent.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link that opens its URL in the browser.
 */
public class PrivacyLinkSpan extends ClickableSpan
{
    private final Context context;
    private final String url;

    public PrivacyLinkSpan(Context context, String url)
    {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget)
    {
        // No new-task flag is added, so the context given to the constructor should be an
        // Activity; the URL is parsed only on click, not when the span is built.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
