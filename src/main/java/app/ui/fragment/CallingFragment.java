/*
 * Shows the user's active voice and SMS packages and a table of their bundles, built from the
 * cached status and usage data. The base fragment loads the two primary requests and then calls
 * renderContent, which runs refreshBundles to rebuild every view from the caches. Each refresh
 * clears the package list and inflates one card per active voice offering, or shows a placeholder
 * when there is none. The hosting activity must implement OnShowBundlesListener and
 * BundleActionCallback; onAttach sets both and onDetach clears them, so clicks go to the host only
 * while it is attached.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.api.CachedServiceRequest;
import app.ui.util.DateFormats;
import app.ui.util.OfferingUtils;
import app.ui.util.TextFormats;

import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.StatusCacheEntry;
import com.evnorix.mobilcz.cache.UsageCacheEntry2;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.api.model.OfferingFull;
import com.evnorix.mobilcz.http.api.model.ServiceStatus;
import com.evnorix.mobilcz.ui.widget.ConsumptionLayout;
import com.evnorix.mobilcz.ui.widget.DataTableView;
import com.evnorix.mobilcz.ui.widget.RowLayout;

import com.squareup.otto.Subscribe;
import item.ListItem;
import app.ui.callback.BundleActionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

public class CallingFragment extends ContentFragment {

    // Host
    private OnShowBundlesListener showBundlesListener;
    /**
     * Handed to the bundle table rows so the host can handle actions on a bundle.
     */
    private BundleActionCallback bundleActionListener;

    // Contents
    private ConsumptionLayout placeholderConsumption;
    /**
     * Holds one inflated card per active voice offering and is emptied at the start of each
     * refresh.
     */
    private LinearLayoutCompat contentLayout;
    /**
     * This field and the next two are overwritten on every loop pass, so after a refresh they
     * point at the views of the last card added.
     */
    private View voiceBundleView;
    private RowLayout secondBundleRow;
    private ConsumptionLayout voiceConsumption;
    private DataTableView bundlesTable;
    private AppCompatButton showBundlesButton;
    private TextView actualTimeView;

    /**
     * Builds the footer text for a package card from its renew date; a recurrent package with
     * status A and a package with status AD each get their own wording, and every other case gets
     * the plain valid-to text.
     */
    private String validToText(DateTime validTo, ServiceStatus status, Boolean isRecurrent) {
        // Dates at midnight are shown without the time part
        String result = DateFormats.formatShortDateMinute(validTo).replace(" 00:00", "");
        if (status == ServiceStatus.A && isRecurrent) {
            return getString(R.string.valid_to_active, result);
        }
        if (status == ServiceStatus.AD) {
            return getString(R.string.valid_to_active_planned_deactivate, result);
        }
        return getString(R.string.valid_to, result);
    }

    /**
     * Redraws the whole screen from the status and usage caches, so both must already hold data
     * before renderContent calls it.
     */
    private void refreshBundles() {
        actualTimeView.setText(DateFormats.formatWithDate(getString(R.string.server_time), getCache().get(UsageCacheEntry2.class).getTimeStamp()));
        final StatusCacheEntry statusCache = getCache().get(StatusCacheEntry.class);
        final UsageCacheEntry2 usageCache = getCache().get(UsageCacheEntry2.class);
        // Voice offerings are narrowed to active ones in the voiceAndSmsPackages category; only
        // these get a consumption card.
        final List<OfferingFull> offerings = OfferingUtils.getVoiceOfferings(statusCache, usageCache);
        final List<OfferingFull> voice = OfferingUtils.filterActiveByCategory(offerings, "voiceAndSmsPackages");
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // Clearing first stops cards from a previous refresh from piling up.
        contentLayout.removeAllViews();
        if (voice != null && !voice.isEmpty()) {
            placeholderConsumption.setVisibility(View.GONE);
            for (OfferingFull itemVoice : voice) {
                RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.adapter_item_call_packages, null, false);
                voiceBundleView = view.findViewById(R.id.lay_voice_bundle);
                voiceConsumption = voiceBundleView.findViewById(R.id.consumption_voice);
                secondBundleRow = view.findViewById(R.id.row_second_bundle);
                if (itemVoice.getServiceOverview() != null) {
                    secondBundleRow.setValueText(itemVoice.getServiceOverview().getName());
                }
                voiceConsumption.setFooterText(validToText(itemVoice.getUsage().getRenewDate(),
                        itemVoice.getServiceOverview().getServiceStatus(),
                        itemVoice.getServiceOverview().getRecurrent()));
                // The header label defaults to remaining minutes, and a category code not listed
                // below keeps that default.
                int voiceRemainingLabelId = R.string.remaining_minutes;
                voiceConsumption.setHeaderLabelText(R.string.remaining_minutes);
                if (itemVoice.getUsage().getCategoryRaw() != null) {
                    switch (itemVoice.getUsage().getCategoryRaw().toString()) {
                        case "PCKW212":
                        case "MIN_OFF_NET":
                        case "MIN_ALL_NET":
                            voiceRemainingLabelId = R.string.remaining_offnet_minutes;
                            break;
                        case "MIN_ON_NET":
                            voiceRemainingLabelId = R.string.remaining_onnet_minutes;
                            break;
                    }
                    voiceConsumption.setHeaderLabelText(voiceRemainingLabelId);
                }
                // Unlimited packages show a fixed text instead of a count; otherwise the remaining
                // strip, given in seconds as a string, is parsed and formatted as minutes.
                if (itemVoice.getUsage().getUnlimited()) {
                    voiceConsumption.setHeaderValueText(R.string.unlimited);
                } else {
                    voiceConsumption.setHeaderValueText(TextFormats.formatMinutes(getActivity(), Long.parseLong(itemVoice.getUsage().getRemainingStripSec())));
                }
                voiceConsumption.setProgress(OfferingUtils.parsePercent(itemVoice.getUsage().getTotalStripSec(), itemVoice.getUsage().getRemainingStripSec()));
                // The progress bar is set on a 0 to 100 scale to match the percentage from
                // parsePercent.
                voiceConsumption.setProgressMax(100);
                voiceBundleView.setVisibility(View.VISIBLE);
                contentLayout.addView(view);
            }
        } else {
            // With no active voice package, the placeholder shows the no-active-bundles text in
            // place of the cards.
            placeholderConsumption.updateVisibility(false, true, false, false);
            placeholderConsumption.setPlaceHolderText(R.string.calling_no_active_bundles);
            placeholderConsumption.setVisibility(View.VISIBLE);
        }

        // Table rows are collected in two passes so combiRecurrent bundles come first and
        // voiceAndSmsPackages bundles after them; the contains check keeps a service overview from
        // being added twice.
        List<ListItem> bundles = new ArrayList<>();
        List<OfferingFull> nonRoamingOffers = OfferingUtils.getNonRoamingOfferings(statusCache, usageCache);
        for (OfferingFull offeringFull : nonRoamingOffers) {
            if (offeringFull.hasCategory("combiRecurrent") &&
                    !bundles.contains(offeringFull.getServiceOverview())) {
                bundles.add(offeringFull.getServiceOverview());
            }
        }
        for (OfferingFull offeringFull : nonRoamingOffers) {
            if (offeringFull.getCategory().equals("voiceAndSmsPackages") &&
                    !bundles.contains(offeringFull.getServiceOverview())) {
                bundles.add(offeringFull.getServiceOverview());
            }
        }
        // Each row gets two labels, and the actions offered on it come from the allowed actions in
        // the status cache.
        OfferingUtils.fillRows(getActivity(), bundlesTable, bundles, OfferingUtils.LabelMode.TWO_LABELS, bundleActionListener, statusCache.getAllowedActions());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calling, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.showBundlesListener = null;
        this.bundleActionListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.placeholderConsumption = view.findViewById(R.id.consumption_layout);
        this.bundlesTable = view.findViewById(R.id.bundles_table);
        this.showBundlesButton = view.findViewById(R.id.btn_show_bundles);
        this.showBundlesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on onAttach having set the listener.
                showBundlesListener.onShowBundlesRequested();
            }
        });
        this.actualTimeView = view.findViewById(R.id.actual_time);
        this.contentLayout = view.findViewById(R.id.lay_content_lite);
    }

    @Override
    public int getNavItemId() {
        return R.id.nav_calling;
    }

    @Override
    public Set<CachedServiceRequest> getPrimaryRequests() {
        // Usage and status are exactly the two caches refreshBundles reads.
        return ImmutableSet.<CachedServiceRequest>builder().add(CachedServiceRequest.usageRequest, CachedServiceRequest.statusRequest).build();
    }

    @Override
    protected int getTitleRes() {
        return R.string.fragment_calling_title;
    }

    @Override
    @Subscribe
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent event) {
        super.onAppUpdateNeeded(event);
    }

    @Override
    @Subscribe
    public void onNetworkStateChanged(RequestResultDispatcher.ConnectionState event) {
        super.onNetworkStateChanged(event);
    }

    @Override
    @Subscribe
    public void onOutage(RequestResultDispatcher.ServiceHolder event) {
        super.onOutage(event);
    }

    @Override
    @Subscribe
    public void onReloginFailed(RequestResultDispatcher.ReloginFailedEvent event) {
        super.onReloginFailed(event);
    }

    @Override
    @Subscribe
    public void onRequestEvent(RequestResultDispatcher.RequestResult event) {
        super.onRequestEvent(event);
    }

    /**
     * Fails fast if the host activity lacks either callback interface, rethrowing the cast error
     * with a message naming the missing one.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            showBundlesListener = (OnShowBundlesListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnShowBundlesListener");
        }
        try {
            bundleActionListener = (BundleActionCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement BundleActionCallback");
        }
    }

    @Override
    protected void renderContent() {
        super.renderContent();
        refreshBundles();
    }

    public interface OnShowBundlesListener {
        void onShowBundlesRequested();
    }

}
