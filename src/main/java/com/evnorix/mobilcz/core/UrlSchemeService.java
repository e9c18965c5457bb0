/*
 * Sends the user to the AbroadFragment dashboard screen, either when an intent with a data URI
 * reaches this IntentService or when a link rewritten by applySchemeSpans is tapped. The URI's
 * content does not change the destination.
 */
package com.evnorix.mobilcz.core;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import app.ui.fragment.AbroadFragment;
import app.ui.util.Navigation;

public class UrlSchemeService extends IntentService {

    public UrlSchemeService() {
        super("UrlSchemeService");
    }

    public static class SchemeUrlSpan extends URLSpan {

        public SchemeUrlSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View view) {
            Navigation.openDashboardFragment(view.getContext(), AbroadFragment.class);
        }
    }

    private void handleUri(Uri uri) {
        uri.getAuthority();
        // onHandleIntent runs on the IntentService worker thread, so navigation is posted to the
        // main looper.
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                Navigation.openDashboardFragment(getApplicationContext(), AbroadFragment.class);
            }
        });
    }

    public static void applySchemeSpans(TextView textView) {
        CharSequence text = textView.getText();

        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        // getSpans returns an array filled before the loop starts, so removing spans while looping
        // does not disturb the iteration; each replacement keeps the original range and URL.
        for (URLSpan urlSpan : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int spanStart = spannable.getSpanStart(urlSpan);
            int spanEnd = spannable.getSpanEnd(urlSpan);
            spannable.removeSpan(urlSpan);
            SchemeUrlSpan schemeUrlSpan = new SchemeUrlSpan(urlSpan.getURL());
            spannable.setSpan(schemeUrlSpan, spanStart, spanEnd, 0);
        }

        // The view now shows the copy, so the original URLSpans no longer apply to it.
        textView.setText(spannable);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            handleUri(data);
        }
    }
}
