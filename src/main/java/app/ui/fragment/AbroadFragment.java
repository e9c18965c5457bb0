/*
 * Renders the roaming screen from cached data. renderContent fills the roaming offering row from
 * the status entry, then bindRoamingLimit shows or hides the data roaming limit block, then
 * populatePriceTables rebuilds one table per roaming price group from the server config. Each step
 * clears the views it fills before adding to them, so repeated renders replace content rather than
 * stack it. Taps on rows and on the renew button reach the hosting activity through
 * BundleActionCallback, which onAttach casts and onDetach clears.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.api.CachedServiceRequest;
import androidx.appcompat.content.res.AppCompatResources;
import app.ui.util.OfferingUtils;

import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.DataRoamingLimitStatusCacheEntry;
import com.evnorix.mobilcz.cache.StatusCacheEntry;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.api.model.DataRoamingLimitStatus;
import com.evnorix.mobilcz.http.api.model.OfferingFull;
import com.evnorix.mobilcz.http.api.model.RoamingPrices;
import com.evnorix.mobilcz.http.api.model.RoamingPricesEntry;
import com.evnorix.mobilcz.ui.widget.DataTableView;

import com.squareup.otto.Subscribe;
import item.InfoItem;
import item.PriceItem;
import app.ui.callback.BundleActionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AbroadFragment extends ContentFragment {

    /**
     * Set in onAttach from the activity and cleared in onDetach; it is also handed to
     * OfferingUtils so row actions reach the activity.
     */
    private BundleActionCallback callback;
    private DataTableView dataTable;
    private View roamingLayout;
    private AppCompatButton renewButton;
    private LinearLayoutCompat priceListLayout;
    private LinearLayoutCompat priceListContentLayout;

    /**
     * Starts true and nothing in this class changes it, so renderContent builds the price tables
     * on every render.
     */
    private boolean showPriceList = true;
    private TextView actualTimeText;

    /**
     * Reads the roaming limit status from its cache entry, so that entry must be loaded. The time
     * label is set in every case. The renew block and its listener appear only when the limit is
     * reached, and the listener is set again on each render, replacing the previous one.
     */
    private void bindRoamingLimit() {
        DataRoamingLimitStatusCacheEntry cacheWrapper = getCacheEntry(DataRoamingLimitStatusCacheEntry.class);
        actualTimeText.setText(cacheWrapper.getServiceData().labeledTimeFormat(getActivity()));
        if (cacheWrapper.getServiceData().isLimitReached()) {
            roamingLayout.setVisibility(View.VISIBLE);

            renewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.resetDataRoamingLimit();
                }
            });
        } else {
            roamingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the price groups in two passes. First each RoamingPrices becomes a list headed by an
     * InfoItem with its name and value, followed by one PriceItem per entry. Then each list gets
     * its own DataTableView. For example, two groups of three entries give two tables of four rows
     * each, and an empty config leaves the container empty.
     */
    private void populatePriceTables() {
        // Cleared first because this runs on every render.
        priceListContentLayout.removeAllViews();
        List<List> allPriceLists = new ArrayList<>();

        for (RoamingPrices price : App.getInstance().getServerConfig().getRoamingPrices()) {
            List pricesList = new ArrayList<>();

            pricesList.add(new InfoItem(price.getName(), price.getValue()));
            for (RoamingPricesEntry e : price.getContent()) {
                pricesList.add(new PriceItem(e.getName(), e.getValue()));
            }

            allPriceLists.add(pricesList);
        }

        for (List priceList : allPriceLists) {
            // A new table for each group, separate from the dataTable field that holds the
            // offering row.
            DataTableView dataTable = new DataTableView(getActivity());
            dataTable.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
            dataTable.setDividerDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.pin_keyboard_separator));
            dataTable.setPadding(0, 0, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.table_row_padding));
            dataTable.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            priceListContentLayout.addView(dataTable);
            OfferingUtils.fillRows(getActivity(), dataTable, priceList, OfferingUtils.LabelMode.TWO_LABELS, callback, null);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_abroad, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment no longer refers to the activity once detached.
        callback = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dataTable = view.findViewById(R.id.data_table);
        roamingLayout = view.findViewById(R.id.layout_roaming);
        renewButton = view.findViewById(R.id.btn_data_roming_limit_renew);
        priceListLayout = view.findViewById(R.id.lay_price_list);
        priceListContentLayout = view.findViewById(R.id.lay_price_list_content);

        actualTimeText = view.findViewById(R.id.actual_time);
    }

    @Override
    public int getNavItemId() {
        return R.id.nav_abroad;
    }

    /**
     * The set includes the roaming limit and status requests, which match the two cache entries
     * that renderContent and bindRoamingLimit read; usage is requested as well.
     */
    @Override
    public Set<CachedServiceRequest> getPrimaryRequests() {
        return ImmutableSet.<CachedServiceRequest>builder().add(
                CachedServiceRequest.dataRoamingLimitStatusRequest,
                CachedServiceRequest.usageRequest,
                CachedServiceRequest.statusRequest
        ).build();
    }

    @Override
    protected int getTitleRes() {
        return R.string.fragment_abroad_title;
    }


    @Override
    @Subscribe
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent event) {
        super.onAppUpdateNeeded(event);
    }

    @Override
    @Subscribe
    public void onNetworkStateChanged(RequestResultDispatcher.ConnectionState state) {
        super.onNetworkStateChanged(state);
    }

    @Override
    @Subscribe
    public void onOutage(RequestResultDispatcher.ServiceHolder service) {
        super.onOutage(service);
    }

    @Override
    @Subscribe
    public void onReloginFailed(RequestResultDispatcher.ReloginFailedEvent event) {
        super.onReloginFailed(event);
    }

    @Override
    @Subscribe
    public void onRequestEvent(RequestResultDispatcher.RequestResult result) {
        super.onRequestEvent(result);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The activity must implement BundleActionCallback; a failed cast is rethrown with the
            // activity named in the message.
            callback = (BundleActionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BundleActionCallback");
        }
    }

    @Override
    protected void renderContent() {
        super.renderContent();

        StatusCacheEntry statusEntry = getCacheEntry(StatusCacheEntry.class);

        // The offering from findRoamingOffering is preferred, and only when it is null does the
        // code fall back to getRoamingOffering. If both are null, the table stays empty.
        OfferingFull offering = OfferingUtils.findRoamingOffering(statusEntry);
        // Cleared before either branch, so a render that finds no offering leaves no stale row.
        dataTable.removeAllViews();
        if (offering != null) {
            OfferingUtils.addRoamingRow(getActivity(), dataTable, offering.getServiceOverview(), callback, statusEntry.getAllowedActions());
        } else {
            OfferingFull obsoleteOffering = OfferingUtils.getRoamingOffering(statusEntry);
            if (obsoleteOffering != null) {
                OfferingUtils.addRoamingRow(getActivity(), dataTable, obsoleteOffering.getServiceOverview(), callback, statusEntry.getAllowedActions());
            }
        }

        // Runs after the offering row and before the price list, and needs the roaming limit cache
        // entry to be present.
        bindRoamingLimit();
        if (showPriceList) {
            populatePriceTables();
            priceListLayout.setVisibility(View.VISIBLE);
        } else {
            priceListLayout.setVisibility(View.GONE);
        }
    }
}
