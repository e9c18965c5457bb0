/*
 * Developer test screen that adds two full-width buttons to the inflated layout's lay_content
 * container once the view exists. One button clears the application's API cache and the other
 * clears its request tracker. Both reach the shared state by casting the host activity's
 * Application to App.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.core.App;

public class ApiTestFragment extends ContentFragment {
    /**
     * Set in onViewCreated. The add*Button methods append to it, so they must run after that
     * assignment.
     */
    private ViewGroup contentContainer;

    /**
     * The button only triggers App.clearCache on click and keeps no state of its own. The cast
     * assumes the application object is an App.
     */
    private void addClearCacheButton() {
        AppCompatButton clearCache = new AppCompatButton(getActivity());
        clearCache.setText("Clear api cache");
        clearCache.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((App) ApiTestFragment.this.getActivity().getApplication()).clearCache();
            }
        });
        // MATCH_PARENT width with WRAP_CONTENT height stacks each button as a full-width row,
        // assuming lay_content is a vertical LinearLayout.
        this.contentContainer.addView(clearCache, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Same pattern as the cache button. The click calls App.clearRequestTracker instead.
     */
    private void addClearRequestErrorsButton() {
        AppCompatButton clearRequestErrors = new AppCompatButton(getActivity());
        clearRequestErrors.setText("Clear request errors");
        clearRequestErrors.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((App) ApiTestFragment.this.getActivity().getApplication()).clearRequestTracker();
            }
        });
        this.contentContainer.addView(clearRequestErrors, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_test_api, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        // The container must be looked up before either button is added; otherwise addView would
        // be called on null.
        this.contentContainer = view.findViewById(R.id.lay_content);
        addClearCacheButton();
        addClearRequestErrorsButton();
    }
}
