/*
 * Fills the consumption indicator of a test layout with fixed sample values (scale, progress,
 * header and footer) as soon as the view exists.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.ui.widget.ConsumptionLayout;

/**
 * Test fragment showing a consumption indicator with sample values.
 */
public class ConsumptionFragment extends ContentFragment {

    private ConsumptionLayout consumptionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        consumptionView = view.findViewById(R.id.consumption_indicator);
        // Three scale labels, then progress 50 against a maximum of 100; the footer formats the
        // valid-until string with a sample date argument.
        consumptionView.setScaleValues("0 MB", "100 MB", "200 MB");
        consumptionView.setProgressMax(100);
        consumptionView.setProgress(50);
        consumptionView.setHeaderLabelText("Zbyva");
        consumptionView.setHeaderValueText("274 MB");
        consumptionView.setFooterText(getString(R.string.txt_bundle_valid_until, "28.5.2016"));
    }
}
