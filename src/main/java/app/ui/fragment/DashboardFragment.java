/*
 * Renders the account dashboard: tiles for prepaid credit, remaining call minutes, remaining data
 * and the selected recharging benefit, plus a server time stamp, a banner image and any currently
 * valid server messages. getPrimaryRequests names the credit, usage and status requests whose
 * cached results renderContent reads. renderContent asks the host activity to load account values,
 * fills the usage and credit tiles from the cache, loads the banner with Glide and rebuilds the
 * message box. Views are looked up once in onViewCreated, and the host activity, which must
 * implement DashboardListener, receives every tile click. Bus events go to the superclass, and an
 * account-values result can redirect to account management.
 */
package app.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.api.ApiEndpoints;
import app.api.CachedServiceRequest;
import com.squareup.otto.Subscribe;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import app.ui.util.DateFormats;
import app.ui.util.OfferingUtils;
import app.ui.util.TextFormats;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.CreditCacheEntry;
import com.evnorix.mobilcz.cache.StatusCacheEntry;
import com.evnorix.mobilcz.cache.UsageCacheEntry2;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.api.model.ActualMessage;
import com.evnorix.mobilcz.http.api.model.Credit;
import com.evnorix.mobilcz.http.api.model.CreditStatus;
import com.evnorix.mobilcz.http.api.model.OfferingFull;
import com.evnorix.mobilcz.http.api.request.GetAccountValuesRequest;
import com.evnorix.mobilcz.http.api.request.GetAccountValuesResponseData;
import com.evnorix.mobilcz.ui.BaseDrawerActivity;
import com.evnorix.mobilcz.ui.widget.RowLayout;
import com.evnorix.mobilcz.util.JustifyTextView;

import java.util.Set;

import org.joda.time.DateTime;

public class DashboardFragment extends ContentFragment {

    /**
     * Callbacks the host activity must provide; onAttach casts the activity to this type, so
     * hosting the fragment in any other activity throws ClassCastException.
     */
    public interface DashboardListener {
        void onBenefitClicked();
        void onShowBundlesRequested();
        void loadAccountValues ();
        void onDataClicked();
        void onCreditClicked ();
        void onCallingClicked();
    }

    /**
     * Tile containers whose visibility is recomputed on each render from what the cache holds, so
     * a tile can appear or disappear between renders.
     */
    private View creditLayout;
    private View callingLayout;
    private View dataLayout;
    private View benefitLayout;
    private View topBenefitLayout;

    /**
     * Label/value rows inside the tiles; callingUnitsRow2 carries the second voice package line
     * beneath the main minutes row.
     */
    private RowLayout creditUnitsRow;
    private RowLayout callingUnitsRow;
    private RowLayout callingUnitsRow2;
    private RowLayout dataUnitsRow;
    private RowLayout benefitRow;

    private AppCompatButton creditButton;
    private AppCompatButton dataButton;
    private AppCompatButton callingButton;
    private AppCompatButton benefitButton;

    private ImageView bannerImage;
    private TextView actualTimeText;

    private DashboardListener listener;
    private LinearLayoutCompat actualMessageLayout;
    private ImageView actualMessageImage;
    private JustifyTextView actualMessageText;

    @Override
    public Set<CachedServiceRequest> getPrimaryRequests()
    {
        // These three requests match the cache entries read later: credit in updateCreditView, and
        // usage and status in updateUsageViews and the time stamp.
        return ImmutableSet.<CachedServiceRequest>builder()
                .add(CachedServiceRequest.creditRequest, CachedServiceRequest.usageRequest, CachedServiceRequest.statusRequest)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        creditLayout = view.findViewById(R.id.lay_left_credit);
        callingLayout = view.findViewById(R.id.lay_left_calling);
        dataLayout = view.findViewById(R.id.lay_left_data);
        benefitLayout = view.findViewById(R.id.lay_benefit);
        topBenefitLayout = view.findViewById(R.id.top_benefit);

        // When the server config disables benefits, both benefit views are hidden; their click
        // listener is still attached below, but a GONE view cannot be tapped.
        if (!App.getInstance().getServerConfig().isBenefitEnabled()) {
            benefitLayout.setVisibility(View.GONE);
            topBenefitLayout.setVisibility(View.GONE);
        }

        // Each row is searched only within its own tile's subtree, so the layout must nest every
        // row inside the matching tile.
        creditUnitsRow = creditLayout.findViewById(R.id.units_left_credit);
        callingUnitsRow = callingLayout.findViewById(R.id.units_left_calling);
        callingUnitsRow2 = callingLayout.findViewById(R.id.units_left_calling2);
        dataUnitsRow = dataLayout.findViewById(R.id.units_left_data);
        benefitRow = benefitLayout.findViewById(R.id.selected_benefit);

        creditButton = view.findViewById(R.id.btn_credit);
        dataButton = view.findViewById(R.id.btn_data);
        callingButton = view.findViewById(R.id.btn_calling);
        benefitButton = view.findViewById(R.id.btn_benefit);

        actualMessageLayout = view.findViewById(R.id.lay_actual_message);
        actualMessageImage = actualMessageLayout.findViewById(R.id.img_actual_message);
        actualMessageText = actualMessageLayout.findViewById(R.id.txt_actual_message);

        bannerImage = view.findViewById(R.id.img_banner);

        // These click handlers call listener without a null check, relying on it being set in
        // onAttach and cleared only in onDetach, after which the views are no longer clickable.
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShowBundlesRequested();
            }
        });

        actualTimeText = view.findViewById(R.id.actual_time);

        creditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCreditClicked();
            }
        });

        dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDataClicked();
            }
        });

        callingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCallingClicked();
            }
        });

        benefitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBenefitClicked();
            }
        });


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {

            // The cast is the only check that the activity implements DashboardListener; a failure
            // is rethrown with the activity's description.
            listener = (DashboardListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnTopUpListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is released when the fragment detaches and is assigned again in onAttach.
        listener = null;
    }

    @Override
    protected boolean requiresSecurity() {
        return false;
    }

    @Override
    protected void renderContent () {
        super.renderContent();

        // A failure while requesting account values is logged and ignored, so the tiles below
        // still render from cached data; the response itself is handled in onRequestEvent.
        try {

            listener.loadAccountValues();
        } catch (Exception e) {

            Log.e("", "getAccountValue problem");
        }


        // Usage is filled before credit; each method only reads the cache and sets visibility, so
        // their order does not change the result.
        updateUsageViews();
        updateCreditView();

        // The time stamp is taken from the cached usage entry, one of the primary requests, and
        // formatted into the server_time string.
        actualTimeText.setText(DateFormats.formatWithDate(getString(R.string.server_time), getCache().get(UsageCacheEntry2.class).getTimeStamp()));

        RequestBuilder<Drawable> glideImageRequest;

        // A null or empty banner URL skips the network load and shows the bundled drawable
        // directly.
        if (App.getInstance().getServerConfig().getBannerUrl() != null && !App.getInstance().getServerConfig().getBannerUrl().isEmpty()) {

            String imageUrl = App.getInstance().getServerConfig().getBannerUrl();
            // The remote banner is fetched with a User-Agent built by ApiEndpoints.userAgentFor
            // and a fixed Cookie header, attached through GlideUrl so Glide sends them with the
            // image request.
            LazyHeaders headers = new LazyHeaders.Builder()
                    .addHeader("User-Agent", ApiEndpoints.userAgentFor(getActivity(), null))
                    .addHeader("Cookie", "Cookie")
                    .build();

            GlideUrl headerUrl = new GlideUrl(imageUrl, headers);
            // the bundled banner stands in when the remote one cannot be shown
            glideImageRequest = Glide.with(this).load(headerUrl)
                    .error(Glide.with(this).load(R.drawable.banner_2018));

        } else {

            glideImageRequest = Glide.with(this).load(R.drawable.banner_2018);
        }

        // Both branches produce a request into the same ImageView, so each render replaces the
        // previous banner load.
        glideImageRequest.into(bannerImage);




        if (App.getInstance().getServerConfig().getActualMessages() != null && !App.getInstance().getServerConfig().getActualMessages().isEmpty()) {

            // The box is cleared and hidden first because messages are appended; without the
            // reset, each render would repeat the previous text, and the box stays hidden when no
            // message is currently valid.
            actualMessageLayout.setVisibility(View.GONE);
            actualMessageImage.setImageResource(R.drawable.ic_error_outline_black_48dp);
            actualMessageText.setText("");

            // show only the messages whose validity window contains the current time
            for (ActualMessage item : App.getInstance().getServerConfig().getActualMessages()) {

                // Both bounds are strict: a message valid from 10:00 to 12:00 shows at 11:00 but
                // not at exactly 10:00 or 12:00.
                if (item.getDateFrom().isBefore(DateTime.now()) && item.getDateTo().isAfter(DateTime.now())) {

                    // A newline goes only between messages, so one valid message has no leading
                    // blank line and three give two separators.
                    if (actualMessageText.getText().length() > 0)
                        actualMessageText.append("\n");

                    actualMessageText.append(item.getMessageCz());
                    actualMessageLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {

            actualMessageLayout.setVisibility(View.GONE);
        }
    }

    private void updateUsageViews() {

        // The data offering is found from both status and usage entries, while the voice packages
        // and benefit are read from the whole cache.
        StatusCacheEntry statusCache = getCacheEntry(StatusCacheEntry.class);
        UsageCacheEntry2 usageCache = getCacheEntry(UsageCacheEntry2.class);
        OfferingFull offeringFull = OfferingUtils.findDataOffering(statusCache, usageCache);

        OfferingFull voiceAndSmsPackage = OfferingUtils.getVoiceAndSmsPackage(getCache());
        OfferingFull secondVoicePackage = OfferingUtils.getSecondVoicePackage(getCache());
        OfferingFull rechargingBenefit = OfferingUtils.getRechargingBenefit(getCache());

        // The label is reset to the generic prompt on each render and replaced by the benefit's
        // service name only when the benefit, its overview and its name are all non-null.
        benefitRow.setLabelText(R.string.benefit_select);

        if (rechargingBenefit != null) {

            if (rechargingBenefit.getServiceOverview() != null) {

                if (rechargingBenefit.getServiceOverview().getName() != null) {

                    benefitRow.setLabelText(rechargingBenefit.getServiceOverview().getName());
                }
            }
        }


        if (offeringFull != null)
        {
            dataLayout.setVisibility(View.VISIBLE);

            dataUnitsRow.setLabelText(R.string.data_left_mb);

            if (offeringFull.getUsage().isUnlimited()) {
                dataUnitsRow.setValueText(R.string.unlimited);
            } else {

                // Remaining data arrives as a string and is parsed as a long; "512" is formatted
                // as megabytes, while "0" or a negative value hides the whole data tile instead of
                // showing zero.
                long dat = Long.parseLong(offeringFull.getUsage().getRemaining());
                if(dat > 0) {
                    dataUnitsRow.setValueText(TextFormats.formatMegabytes(getActivity(), dat));
                } else {
                    dataLayout.setVisibility(View.GONE);
                }
            }
        }
        else
            dataLayout.setVisibility(View.GONE);

        // the second row is shown only when exactly one of the two voice packages is unlimited
        if (secondVoicePackage != null)
        {
            // The row is first made visible with an empty label, then hidden in the two matching
            // cases: both unlimited (the main row already says unlimited) or both limited (the
            // minutes are summed into the main row).
            callingUnitsRow2.setVisibility(View.VISIBLE);
            callingUnitsRow2.setLabelText("");

            if (secondVoicePackage.getUsage().isUnlimited()) {
                callingUnitsRow2.setValueText(R.string.calling_infinite_minutes_everywhere);

                if(voiceAndSmsPackage.getUsage().isUnlimited()){
                    callingUnitsRow2.setVisibility(View.GONE);
                }
            }
            else {
                // Only a limited second package paired with an unlimited main package reaches the
                // screen here, showing the second package's own remaining minutes.
                callingUnitsRow2.setValueText(TextFormats.formatMinutes(getActivity(),
                        Long.valueOf(secondVoicePackage.getUsage().getRemainingStripSec())));

                if(!voiceAndSmsPackage.getUsage().isUnlimited()){
                    callingUnitsRow2.setVisibility(View.GONE);
                }
            }

        } else {
            callingUnitsRow2.setVisibility(View.GONE);
        }

        // A missing main voice package hides the whole calling tile, including any second row set
        // above.
        if (voiceAndSmsPackage != null)
        {
            callingUnitsRow.setLabelText(R.string.remaining_minutes);

            if (voiceAndSmsPackage.getUsage().isUnlimited()) {
                callingUnitsRow.setValueText(R.string.calling_infinite_minutes_everywhere);
            } else {
                callingUnitsRow.setValueText(TextFormats.formatMinutes(getActivity(),
                        Long.valueOf(voiceAndSmsPackage.getUsage().getRemainingStripSec())));

                // a limited second package adds its minutes to the total
                if (secondVoicePackage != null) {
                    if (!secondVoicePackage.getUsage().isUnlimited()) {
                        // Both remaining values are unboxed and added before formatting: 600 and
                        // 300 seconds give 900 seconds for formatMinutes.
                        callingUnitsRow.setValueText(TextFormats.formatMinutes(getActivity(),
                                Long.valueOf(voiceAndSmsPackage.getUsage().getRemainingStripSec())
                                + Long.valueOf(secondVoicePackage.getUsage().getRemainingStripSec())));
                    }
                }
            }

            callingLayout.setVisibility(View.VISIBLE);
        }
        else
            callingLayout.setVisibility(View.GONE);
    }

    private void updateCreditView() {

        // The credit tile appears only when allowsRequest holds for the credit request. A missing
        // cached credit entry shows value_unknown instead of hiding the tile.
        if (allowsRequest(CachedServiceRequest.creditRequest)) {

            creditLayout.setVisibility(View.VISIBLE);
            creditUnitsRow.setLabelText(R.string.credit_state);

            CreditCacheEntry credit = getCacheEntry(CreditCacheEntry.class);
            if (credit != null) {
                // The displayed amount is read through the service data's prepaid credit and
                // formatted with the price_unit string as its unit.
                CreditStatus data = credit.getServiceData();
                Credit prepaidCredit = data.getPrepaidCredit().getCredit();
                creditUnitsRow.setValueText(TextFormats.formatNumberWithUnit(prepaidCredit.getAmount(),
                        getString(R.string.price_unit)));
            } else {
                creditUnitsRow.setValueText(R.string.value_unknown);
            }
        } else {
            creditLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.fragment_dashboard_title;
    }

    @Subscribe
    @Override
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent appUpdateNeededHolder) {
        super.onAppUpdateNeeded(appUpdateNeededHolder);
    }

    @Subscribe
    @Override
    public void onNetworkStateChanged(RequestResultDispatcher.ConnectionState connectionState) {
        super.onNetworkStateChanged(connectionState);
    }

    @Subscribe
    @Override
    public void onOutage(RequestResultDispatcher.ServiceHolder  outageHolder) {
        super.onOutage(outageHolder);
    }

    @Subscribe
    @Override
    public void onReloginFailed (RequestResultDispatcher.ReloginFailedEvent reLoginFailedHolder) {
        super.onReloginFailed(reLoginFailedHolder);
    }

    @Subscribe
    @Override
    public void onRequestEvent(RequestResultDispatcher.RequestResult result) {
        // The base class handles the result first; the first-login check below runs only
        // afterwards.
        super.onRequestEvent(result);

        // Only successful account-values responses are inspected here.
        if (result.getRequest() instanceof GetAccountValuesRequest && result.getResponse() != null) {
            ApiResponse<?> response = result.getResponse();
            // The user is sent to account management only when first login has neither been passed
            // nor disabled and the app-wide firstLoginSkipped flag is unset; the host activity
            // must be a BaseDrawerActivity for this navigation.
            if (!((GetAccountValuesResponseData)response.getData()).getPassedFirstLogin() &&
                    !((GetAccountValuesResponseData)response.getData()).getDisabledFirstLogin() &&
                    !App.firstLoginSkipped) {
                ((BaseDrawerActivity)getActivity()).navigateToScreen(AccountManagementFragment.class);
            }
        }
    }
}
