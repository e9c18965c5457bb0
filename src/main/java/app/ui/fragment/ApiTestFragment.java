package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.App;

/**
 * Debug screen that adds two buttons to lay_content, in order: clear the API cache, then clear
 * request errors. The host application must be App, or the click casts throw.
 */
public class ApiTestFragment extends ContentFragment {
    private ViewGroup contentContainer;

    private void addClearCacheButton() {
        AppCompatButton clearCache = new AppCompatButton(getActivity());
        clearCache.setText("Clear api cache");
        clearCache.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((App) ApiTestFragment.this.getActivity().getApplication()).clearCache();
            }
        });
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        this.contentContainer.addView(clearCache, new LinearLayout.LayoutParams(-1, -2));
    }

    private void addClearRequestErrorsButton() {
        AppCompatButton clearRequestErrors = new AppCompatButton(getActivity());
        clearRequestErrors.setText("Clear request errors");
        clearRequestErrors.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((App) ApiTestFragment.this.getActivity().getApplication()).clearRequestTracker();
            }
        });
        this.contentContainer.addView(clearRequestErrors, new LinearLayout.LayoutParams(-1, -2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_test_api, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        this.contentContainer = (ViewGroup) view.findViewById(R.id.lay_content);
        addClearCacheButton();
        addClearRequestErrorsButton();
    }
}
