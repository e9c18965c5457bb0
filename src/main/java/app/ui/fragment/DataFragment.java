/*
 * Shows the data allowance. It builds one block per data usage instance with the remaining amount,
 * a percentage bar and the validity, adds an EU roaming block for products that match, and fills a
 * table of data-related bundles. Status and usage are declared as primary requests, and
 * renderContent reads both from the cache, so those entries must be loaded and onViewCreated must
 * have looked up the views first. renderContent rebuilds the blocks on every call and ends with
 * showPackageOverview, which fills the table. The host activity supplies OnDataListener for the
 * show-bundles button and BundleActionCallback for the table rows, and both are held from onAttach
 * to onDetach.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.api.CachedServiceRequest;
import item.ListItem;
import state.StateHolder;
import com.squareup.otto.Subscribe;
import app.ui.callback.BundleActionCallback;
import app.ui.util.DateFormats;
import app.ui.util.OfferingUtils;
import app.ui.util.TextFormats;

import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.StatusCacheEntry;
import com.evnorix.mobilcz.cache.UsageCacheEntry2;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher.AppUpdateNeededEvent;
import com.evnorix.mobilcz.core.RequestResultDispatcher.ConnectionState;
import com.evnorix.mobilcz.core.RequestResultDispatcher.ReloginFailedEvent;
import com.evnorix.mobilcz.core.RequestResultDispatcher.RequestResult;
import com.evnorix.mobilcz.core.RequestResultDispatcher.ServiceHolder;
import com.evnorix.mobilcz.http.api.model.OfferingFull;
import com.evnorix.mobilcz.http.api.model.ServiceOverview;
import com.evnorix.mobilcz.http.api.model.ServiceStatus;
import com.evnorix.mobilcz.http.api.model.StatusResponseServiceData;
import com.evnorix.mobilcz.http.api.model.UsageInstance;
import com.evnorix.mobilcz.ui.widget.ConsumptionLayout;
import com.evnorix.mobilcz.ui.widget.DataTableView;
import com.evnorix.mobilcz.ui.widget.RowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataFragment extends ContentFragment {

    private StateHolder stateHolder = App.getInstance().getStateHolder();

    /**
     * Implemented by the host activity. onShowBundlesRequested is fired by the show-bundles button
     * in the package overview.
     */
    public interface OnDataListener {
        void onShowBundlesRequested();
    }

    /**
     * Both are set to the host activity in onAttach and cleared in onDetach. bundleActionCallback
     * is handed to the package table rows in showPackageOverview.
     */
    private OnDataListener dataListener;
    private BundleActionCallback bundleActionCallback;

    /**
     * These view references are filled in onViewCreated and reused by each renderContent call, and
     * they are null until the view exists.
     */
    private View actualBundleLayout;
    private RowLayout actualBundleRow;
    private AppCompatTextView actualBundleLabel;
    private LinearLayoutCompat selectedBundleLayout;
    private View packageOverviewView;
    private DataTableView packageOverviewTable;
    private AppCompatButton showBundlesButton;
    private TextView actualTimeText;

    @Override
    protected int getTitleRes() {
        return R.string.fragment_data_title;
    }

    @Override
    public int getNavItemId() {
        return R.id.nav_data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dataListener = null;
        bundleActionCallback = null;
    }

    @Override
    public Set<CachedServiceRequest> getPrimaryRequests() {
        // renderContent reads StatusCacheEntry and UsageCacheEntry2 from the cache, and these
        // match the two requests listed here.
        return ImmutableSet.<CachedServiceRequest>builder().add(CachedServiceRequest.statusRequest, CachedServiceRequest.usageRequest).build();
    }

    @Override
    @Subscribe
    public void onAppUpdateNeeded(AppUpdateNeededEvent holder) {
        super.onAppUpdateNeeded(holder);
    }

    @Override
    @Subscribe
    public void onNetworkStateChanged(ConnectionState holder) {
        super.onNetworkStateChanged(holder);
    }

    @Override
    @Subscribe
    public void onReloginFailed(ReloginFailedEvent holder) {
        super.onReloginFailed(holder);
    }

    @Override
    @Subscribe
    public void onRequestEvent(RequestResult result) {
        super.onRequestEvent(result);
    }

    @Override
    @Subscribe
    public void onOutage(ServiceHolder holder) {
        super.onOutage(holder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.actualBundleLayout = view.findViewById(R.id.lay_actual_bundle);
        // The row and label are looked up within the actual-bundle layout, and the table and
        // button within the package overview layout, not in the whole fragment view.
        this.actualBundleRow = this.actualBundleLayout.findViewById(R.id.row_actual_bundle);
        this.actualBundleLabel = this.actualBundleLayout.findViewById(R.id.txt_label);
        this.selectedBundleLayout = view.findViewById(R.id.lay_selected_bundle);
        this.packageOverviewView = view.findViewById(R.id.lay_package_overview);
        this.packageOverviewTable = this.packageOverviewView.findViewById(R.id.table_package_overview);
        this.showBundlesButton = this.packageOverviewView.findViewById(R.id.btn_show_bundles);
        // Relies on dataListener having been set in onAttach; onDetach sets it back to null.
        this.showBundlesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataFragment.this.dataListener.onShowBundlesRequested();
            }
        });
        this.actualTimeText = view.findViewById(R.id.actual_time);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.dataListener = (OnDataListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnDataListener");
        }

        try {
            this.bundleActionCallback = (BundleActionCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BundleActionCallback");
        }
    }

    @Override
    protected void renderContent() {
        super.renderContent();
        // Both cache entries are used without null checks, so this must run only after status and
        // usage are cached.
        UsageCacheEntry2 usageCacheEntry = this.getCache().get(UsageCacheEntry2.class);
        StatusCacheEntry statusCacheEntry = this.getCache().get(StatusCacheEntry.class);
        // The time shown is the usage data's timestamp, formatted with the server_time string.
        this.actualTimeText.setText(DateFormats.formatWithDate(this.getString(R.string.server_time), usageCacheEntry.getTimeStamp()));
        // Either lookup may return null. A null local offering hides the actual-bundle row, while
        // a null EU offering leaves every EU block hidden.
        OfferingFull internetOffering = OfferingUtils.findDataOffering(statusCacheEntry, usageCacheEntry);
        OfferingFull internetOfferingEu = OfferingUtils.findRoamingDataOffering(statusCacheEntry, usageCacheEntry);


        // Blocks are rebuilt on every render, so the earlier ones are removed first; without this,
        // each refresh would append a second copy of every block.
        selectedBundleLayout.removeAllViews();

        if (internetOffering != null) {

            for (int i = 0; i < internetOffering.getUsage().getSortedUsageInstances().size(); i++) {
                // The first instance names the current bundle in the header row, and its own block
                // label is hidden below so the name is not shown twice. With instances A and B,
                // the header reads A, A's block has no label and B's block is labelled B.
                if (i == 0) {
                    this.actualBundleRow.setValueText(internetOffering.getUsage().getSortedUsageInstances().get(i).getCrmProduct().getProductOfferingNameCz());
                    this.actualBundleRow.setVisibility(View.VISIBLE);
                    this.actualBundleLabel.setVisibility(View.GONE);
                }


                LinearLayoutCompat internetLayout = (LinearLayoutCompat) LayoutInflater.from(this.getActivity()).inflate(R.layout.adapter_data, null);
                ConsumptionLayout internetLocalConsumptionLayout = internetLayout.findViewById(R.id.consumption_internet_local);
                AppCompatTextView tv = internetLayout.findViewById(R.id.row_internet_bundle_label);
                tv.setText(internetOffering.getUsage().getSortedUsageInstances().get(i).getCrmProduct().getProductOfferingNameCz());
                if(i == 0)
                    tv.setVisibility(View.GONE);

                // A maximum of 100 makes the bar a percentage, which computePercent derives from
                // the instance's effective and remaining limits.
                internetLocalConsumptionLayout.setProgressMax(100);
                internetLocalConsumptionLayout.setProgress(OfferingUtils.computePercent(internetOffering.getUsage().getUsageInstances().get(i).getEffectiveLimit(), internetOffering.getUsage().getUsageInstances().get(i).getRemainingLimit()));
                internetLocalConsumptionLayout.setHeaderLabelText(R.string.remaining_units);
                // Unlimited instances show the unlimited text instead of a megabyte amount.
                if (internetOffering.getUsage().getUsageInstances().get(i).getInstanceDetails().getUnlimited()) {
                    internetLocalConsumptionLayout.setHeaderValueText(R.string.unlimited);
                } else {
                    internetLocalConsumptionLayout.setHeaderValueText(TextFormats.formatMegabytes(this.getActivity(), internetOffering.getUsage().getUsageInstances().get(i).getRemainingLimit()));
                }

                // 1: recurrent service active, 2: active with planned deactivation
                int status = 0;
                // A null offering code skips the scan, so status stays 0 and the plain valid-until
                // footer is used.
                if (internetOffering.getUsage().getUsageInstances().get(i).getCrmProduct().getProductOfferingCode() != null) {
                    for (int x = 0; x < statusCacheEntry.getServiceData().getServicesOverview().size(); x++) {
                        if (statusCacheEntry.getServiceData().getServicesOverview().get(x).getOfferingCode() != null && internetOffering.getUsage().getUsageInstances().get(i).getCrmProduct().getProductOfferingCode().equals(statusCacheEntry.getServiceData().getServicesOverview().get(x).getOfferingCode()) && statusCacheEntry.getServiceData().getServicesOverview().get(x).getRecurrent()) {
                            if (statusCacheEntry.getServiceData().getServicesOverview().get(x).getServiceStatus() != null && statusCacheEntry.getServiceData().getServicesOverview().get(x).getServiceStatus().equals(ServiceStatus.A)) {
                                status = 1;
                            }
                            if (statusCacheEntry.getServiceData().getServicesOverview().get(x).getServiceStatus() != null && statusCacheEntry.getServiceData().getServicesOverview().get(x).getServiceStatus().equals(ServiceStatus.AD)) {
                                status = 2;
                            }
                        }
                    }
                }
                // The footer wording depends on status, and all three variants show the instance's
                // resume-or-valid-to date to the minute.
                if (status == 1) {
                    internetLocalConsumptionLayout.setFooterText(this.getResources().getString(R.string.valid_to_active, DateFormats.formatDateMinute(internetOffering.getUsage().getUsageInstances().get(i).getResumeOrValidTo())));
                } else if (status == 2) {
                    internetLocalConsumptionLayout.setFooterText(this.getResources().getString(R.string.valid_to_active_planned_deactivate, DateFormats.formatDateMinute(internetOffering.getUsage().getUsageInstances().get(i).getResumeOrValidTo())));
                } else {
                    internetLocalConsumptionLayout.setFooterText(this.getResources().getString(R.string.txt_bundle_valid_until, DateFormats.formatDateMinute(internetOffering.getUsage().getUsageInstances().get(i).getResumeOrValidTo())));
                }

                ConsumptionLayout internetEuConsumptionLayout = internetLayout.findViewById(R.id.consumption_internet_eu);
                // The EU block starts hidden and is shown only when the roaming offering has an
                // instance with the same non-null product offering code.
                internetEuConsumptionLayout.setVisibility(View.GONE);
                if (internetOfferingEu != null) {
                    for (int j = 0; j < internetOfferingEu.getUsage().getSortedUsageInstances().size(); j++) {
                        if (internetOffering.getUsage().getUsageInstances().get(i).getCrmProduct().getProductOfferingCode() != null && internetOfferingEu.getUsage().getUsageInstances().get(j).getCrmProduct().getProductOfferingCode() != null && internetOffering.getUsage().getUsageInstances().get(i).getCrmProduct().getProductOfferingCode().equals(internetOfferingEu.getUsage().getUsageInstances().get(j).getCrmProduct().getProductOfferingCode())) {
                            internetEuConsumptionLayout.setVisibility(View.VISIBLE);
                            // On a match the local footer is cleared, so the validity line appears
                            // only under the EU block. If several roaming instances match, the
                            // last one's values stay.
                            internetLocalConsumptionLayout.setFooterText("");
                            internetEuConsumptionLayout.setProgressMax(100);
                            internetEuConsumptionLayout.setProgress(OfferingUtils.computePercent(internetOfferingEu.getUsage().getUsageInstances().get(j).getEffectiveLimit(), internetOfferingEu.getUsage().getUsageInstances().get(j).getRemainingLimit()));
                            internetEuConsumptionLayout.setHeaderLabelText(R.string.remaining_units_eu);
                            if (internetOfferingEu.getUsage().getUsageInstances().get(j).getInstanceDetails().getUnlimited()) {
                                internetEuConsumptionLayout.setHeaderValueText(R.string.unlimited);
                            } else {
                                internetEuConsumptionLayout.setHeaderValueText(TextFormats.formatMegabytes(this.getActivity(), internetOfferingEu.getUsage().getUsageInstances().get(j).getRemainingLimit()));
                            }

                            // The wording reuses the status found for the local instance, while
                            // the date comes from the matching roaming instance.
                            if (status == 1) {
                                internetEuConsumptionLayout.setFooterText(this.getResources().getString(R.string.valid_to_active, DateFormats.formatDateMinute(internetOfferingEu.getUsage().getUsageInstances().get(j).getResumeOrValidTo())));
                            } else if (status == 2) {
                                internetEuConsumptionLayout.setFooterText(this.getResources().getString(R.string.valid_to_active_planned_deactivate, DateFormats.formatDateMinute(internetOfferingEu.getUsage().getUsageInstances().get(j).getResumeOrValidTo())));
                            } else {
                                internetEuConsumptionLayout.setFooterText(this.getResources().getString(R.string.txt_bundle_valid_until, DateFormats.formatDateMinute(internetOfferingEu.getUsage().getUsageInstances().get(j).getResumeOrValidTo())));
                            }
                        }
                    }
                }

                this.selectedBundleLayout.addView(internetLayout);
            }
        } else {
            // Without a data offering, the row is hidden and the label is shown in its place. No
            // blocks are added, since the container was just emptied.
            this.actualBundleRow.setVisibility(View.GONE);
            this.actualBundleLabel.setVisibility(View.VISIBLE);
        }

        // The package table is refreshed on every render, whether or not a data offering was
        // found.
        this.showPackageOverview();
    }

    private void showPackageOverview() {
        // The table's list is built in two passes over the non-roaming offerings, so every
        // combiRecurrent service comes before any DataPackages service. For offerings data1,
        // combi1, data2, the list is combi1, data1, data2.
        List<ListItem> serviceOverviews = new ArrayList<>();
        List<OfferingFull> offerings = OfferingUtils.getNonRoamingOfferings(this.getCache().get(StatusCacheEntry.class), this.getCache().get(UsageCacheEntry2.class));
        Iterator<OfferingFull> iterator = offerings.iterator();

        OfferingFull offering;
        while(iterator.hasNext()) {
            offering = iterator.next();
            // contains relies on ServiceOverview equality to drop duplicates, so a service reached
            // through several offerings, or through both passes, appears only once.
            if (offering.hasCategory("combiRecurrent") && !serviceOverviews.contains(offering.getServiceOverview())) {
                serviceOverviews.add(offering.getServiceOverview());
            }
        }

        iterator = offerings.iterator();

        while(iterator.hasNext()) {
            offering = iterator.next();
            // The first pass tests membership with hasCategory, while this one requires
            // getCategory to equal "DataPackages" exactly.
            if (offering.getCategory().equals("DataPackages") && !serviceOverviews.contains(offering.getServiceOverview())) {
                serviceOverviews.add(offering.getServiceOverview());
            }
        }

        // Each row gets two labels, the host's BundleActionCallback for its actions, and the
        // allowed actions from the status cache.
        OfferingUtils.fillRows(this.getActivity(), this.packageOverviewTable, serviceOverviews, OfferingUtils.LabelMode.TWO_LABELS, this.bundleActionCallback, this.getCache().get(StatusCacheEntry.class).getAllowedActions());
    }
}
