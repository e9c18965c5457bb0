/*
 * Shows the user's non-roaming bundles in a table, filtered by two toggle buttons for data and for
 * calling. The status and usage cache entries feed refreshBundles, which builds a duplicate-free
 * list of service overviews and hands it to OfferingUtils.fillRows together with the host callback
 * and the allowed actions. The toggle states survive recreation: createSavedState writes them,
 * onCreate reads them into the two boolean fields, and onViewCreated applies those fields to the
 * buttons. Every render and every toggle change rebuilds the whole table from the cache.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.StatusCacheEntry;
import com.evnorix.mobilcz.cache.UsageCacheEntry2;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.api.model.OfferingFull;
import com.evnorix.mobilcz.ui.widget.DataTableView;

import app.api.CachedServiceRequest;
import com.squareup.otto.Subscribe;
import item.ListItem;
import state.StateHolder;
import app.ui.callback.BundleActionCallback;
import app.ui.util.DateFormats;
import app.ui.util.OfferingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BundlesFragment extends ContentFragment {
    /**
     * Host activity for bundle actions; set in onAttach and cleared in onDetach, so it is only
     * usable while attached.
     */
    private StateHolder stateHolder = App.getInstance().getStateHolder();

    private BundleActionCallback actionCallback;

    /**
     * Start values for the toggles; they stay true unless saved state is restored in onCreate.
     */
    private boolean dataEnabled = true;
    private boolean callingEnabled = true;

    DataTableView bundlesTable;
    private ToggleButton dataToggle;
    private ToggleButton callingToggle;
    private TextView actualTimeView;

    /**
     * Rebuilds the list from scratch on every call, reading both cache entries, so both must
     * already be loaded before the first render.
     */
    private void refreshBundles() {
        List<ListItem> items = new ArrayList<>();
        List<OfferingFull> offerings = OfferingUtils.getNonRoamingOfferings(
                getCache().get(StatusCacheEntry.class),
                getCache().get(UsageCacheEntry2.class));

        // Combined bundles are shown whenever either filter is active
        if (dataToggle.isChecked() || callingToggle.isChecked()) {
            // Combined bundles are added first, so they lead the table ahead of data and voice
            // bundles.
            for (OfferingFull offering : offerings) {
                if (offering.hasCategory("combiRecurrent")) {
                    // The contains check means an overview already listed, for example a combined
                    // bundle that is also in DataPackages, appears only once. With both toggles
                    // off nothing is added and the table is filled with no rows.
                    if (!items.contains(offering.getServiceOverview())) {
                        items.add(offering.getServiceOverview());
                    }
                }
            }
        }

        if (dataToggle.isChecked()) {
            for (OfferingFull offering : offerings) {
                // Category matching is an exact, case-sensitive string comparison.
                if (offering.getCategory().equals("DataPackages")) {
                    if (!items.contains(offering.getServiceOverview())) {
                        items.add(offering.getServiceOverview());
                    }
                }
            }
        }

        if (callingToggle.isChecked()) {
            for (OfferingFull offering : offerings) {
                if (offering.getCategory().equals("voiceAndSmsPackages")) {
                    if (!items.contains(offering.getServiceOverview())) {
                        items.add(offering.getServiceOverview());
                    }
                }
            }
        }


        // The server time label comes from the usage entry's timestamp, not the device clock.
        actualTimeView.setText(DateFormats.formatWithDate(
                getString(R.string.server_time),
                getCache().get(UsageCacheEntry2.class).getTimeStamp()));

        // The status entry's allowed actions go to fillRows along with the callback.
        OfferingUtils.fillRows(getActivity(), bundlesTable, items, OfferingUtils.LabelMode.THREE_LABELS, actionCallback,
                getCache().get(StatusCacheEntry.class).getAllowedActions());
    }

    /**
     * Both toggle handlers rebuild from the current state of both buttons, not from the changed
     * one alone.
     */
    private void onCallingToggled() {
        refreshBundles();
    }

    private void onDataToggled() {
        refreshBundles();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bundles, container, false);
    }

    @Override public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the detached fragment from holding on to the activity.
        this.actionCallback = null;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bundlesTable = view.findViewById(R.id.bundles_table);

        this.callingToggle = view.findViewById(R.id.btn_package_calling);
        // The state is applied before the listener is registered, so restoring it does not trigger
        // a refresh before the views and cache are ready.
        this.callingToggle.setChecked(this.callingEnabled);
        this.callingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onCallingToggled();
            }
        });

        this.dataToggle = view.findViewById(R.id.btn_package_data);
        this.dataToggle.setChecked(this.dataEnabled);
        this.dataToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onDataToggled();
            }
        });

        this.actualTimeView = view.findViewById(R.id.actual_time);
    }

    @Override public int getNavItemId() {
        return R.id.nav_bundles;
    }

    /**
     * Stores the toggles' current state, not the fields. The keys must match those read in onCreate.
     */
    @Override protected Bundle createSavedState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("data_enabled", this.dataToggle.isChecked());
        bundle.putBoolean("calling_enabled", this.callingToggle.isChecked());
        return bundle;
    }

    @Override public Set<CachedServiceRequest> getPrimaryRequests() {
        // Requests the usage and status data that refreshBundles reads from the cache.
        return ImmutableSet.<CachedServiceRequest>builder().add(CachedServiceRequest.usageRequest, CachedServiceRequest.statusRequest).build();
    }

    @Override protected int getTitleRes() {
        return R.string.fragment_bundles_title;
    }

    /**
     * Each handler only delegates to the base class; the five handlers differ only in event type.
     */
    @Override @Subscribe public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent event) {
        super.onAppUpdateNeeded(event);
    }

    @Override @Subscribe public void onNetworkStateChanged(RequestResultDispatcher.ConnectionState event) {
        super.onNetworkStateChanged(event);
    }

    @Override @Subscribe public void onOutage(RequestResultDispatcher.ServiceHolder event) {
        super.onOutage(event);
    }

    @Override @Subscribe public void onReloginFailed(RequestResultDispatcher.ReloginFailedEvent event) {
        super.onReloginFailed(event);
    }

    @Override @Subscribe public void onRequestEvent(RequestResultDispatcher.RequestResult event) {
        super.onRequestEvent(event);
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the callback fails at attach time with a message
            // naming the activity.
            this.actionCallback = (BundleActionCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BundleActionCallback");
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the bundle is null and both toggles start on; a bundle lacking a key
        // yields false for it.
        if (savedInstanceState != null) {
            this.dataEnabled = savedInstanceState.getBoolean("data_enabled");
            this.callingEnabled = savedInstanceState.getBoolean("calling_enabled");
        }

    }

    @Override protected void renderContent() {
        // The base render runs first, then the table is rebuilt.
        super.renderContent();
        this.refreshBundles();
    }
}
