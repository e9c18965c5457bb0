/*
 * Shows a static about screen. onViewCreated looks up the text views, and refreshAll fills in the
 * version string and makes two of the texts respond to taps on their links.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.util.TextFormats;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.core.UrlSchemeService;

import com.squareup.otto.Subscribe;

public class AboutFragment extends ContentFragment {

    private AppCompatTextView appVersionText;
    private AppCompatTextView about1Text;
    private AppCompatTextView about2Text;
    private AppCompatTextView about3Text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appVersionText = view.findViewById(R.id.txt_app_version);
        about1Text = view.findViewById(R.id.txt_about_1);
        about2Text = view.findViewById(R.id.txt_about_2);
        about3Text = view.findViewById(R.id.txt_about_3);
    }

    @Override
    protected int getTitleRes() {
        return R.string.fragment_about_app;
    }

    @Override
    @Subscribe
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent event) {
        super.onAppUpdateNeeded(event);
    }

    @Override
    public void refreshAll() {
        super.refreshAll();

        // The version text is rebuilt on each refresh from TextFormats, with the activity as its
        // context.
        appVersionText.setText(TextFormats.getVersionString(getActivity()));

        // The scheme spans are applied first, and LinkMovementMethod routes taps to them; without
        // it the links would show but not react.
        UrlSchemeService.applySchemeSpans(about2Text);
        about2Text.setMovementMethod(LinkMovementMethod.getInstance());

        // about3Text gets only the movement method, so any links in it must already be spans in
        // its text.
        about3Text.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
