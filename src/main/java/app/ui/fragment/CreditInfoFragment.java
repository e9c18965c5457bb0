/*
 * Shows the prepaid credit balance and its expiry, plus a bonus balance and its expiry while the
 * bonus is valid, all read from a cached credit entry in renderContent. The recharge button
 * forwards to the host activity through TopUpListener, which onAttach requires the activity to
 * implement. The event handlers only pass events on to the superclass.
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

import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.CreditCacheEntry;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.api.model.Credit;
import com.evnorix.mobilcz.ui.widget.RowLayout;

import app.api.CachedServiceRequest;
import com.squareup.otto.Subscribe;
import app.ui.util.DateFormats;
import app.ui.util.TextFormats;

import java.util.Set;

import org.joda.time.DateTime;

public class CreditInfoFragment extends ContentFragment {
    /**
     * Set in onAttach and cleared in onDetach, so the recharge click is only handled while the
     * fragment is attached.
     */
    private TopUpListener listener;
    private AppCompatButton rechargeButton;
    private RowLayout creditRow;
    private RowLayout bonusRow;
    private AppCompatTextView expiryText;
    private AppCompatTextView bonusExpiryText;
    private TextView timeText;

    /**
     * Public no-argument constructor, which the platform needs to recreate the fragment.
     */
    public CreditInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_credit, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        creditRow = rootView.findViewById(R.id.units_left_credit);
        rechargeButton = rootView.findViewById(R.id.btn_recharge);
        expiryText = rootView.findViewById(R.id.txt_expire);
        bonusRow = rootView.findViewById(R.id.units_left_credit_bonus);
        bonusExpiryText = rootView.findViewById(R.id.txt_expire_bonus);
        // The tap is handed straight to the host activity; this fragment does no navigation of its
        // own.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTopUp();
            }
        });
        timeText = rootView.findViewById(R.id.actual_time);


    }

    @Override
    public int getNavItemId() {
        return R.id.nav_credit;
    }

    @Override
    public Set<CachedServiceRequest> getPrimaryRequests() {
        return ImmutableSet.<CachedServiceRequest>builder().add(CachedServiceRequest.creditRequest).build();
    }

    @Override
    protected int getTitleRes() {
        return R.string.fragment_credit_title;
    }

    @Override
    @Subscribe
    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent holder) {
        super.onAppUpdateNeeded(holder);
    }

    @Override
    @Subscribe
    public void onNetworkStateChanged(RequestResultDispatcher.ConnectionState holder) {
        super.onNetworkStateChanged(holder);
    }

    @Override
    @Subscribe
    public void onOutage(RequestResultDispatcher.ServiceHolder holder) {
        super.onOutage(holder);
    }

    @Override
    @Subscribe
    public void onReloginFailed(RequestResultDispatcher.ReloginFailedEvent holder) {
        super.onReloginFailed(holder);
    }

    @Override
    @Subscribe
    public void onRequestEvent(RequestResultDispatcher.RequestResult requestResult) {
        super.onRequestEvent(requestResult);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Fails at attach time with a message naming the activity, instead of at the first
            // recharge tap.
            listener = (TopUpListener) activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnTopUpListener");
        }
    }

    @Override
    protected void renderContent() {
        super.renderContent();

        // Without a cached entry the views are left as they are.
        CreditCacheEntry entry = getCacheEntry(CreditCacheEntry.class);
        if (entry != null) {
            // The main credit is read as always present; only the bonus is treated as optional
            // below.
            Credit credit = entry.getServiceData().getPrepaidCredit().getCredit();
            Credit bonusCredit = entry.getServiceData().getPrepaidCredit().getBonusCredit();
            timeText.setText(entry.getServiceData().labeledTimeFormat(getActivity()));
            // Amounts are shown with the price unit string, and expiries are formatted to the
            // minute inside the credit_validity text.
            creditRow.setValueText(TextFormats.formatNumberWithUnit(credit.getAmount(), getString(R.string.price_unit)));
            expiryText.setText(getString(R.string.credit_validity, DateFormats.formatDateMinute(credit.getExpiryDate())));
            // The bonus is shown only when it exists and has not expired. An expiry equal to the
            // current millisecond still counts as valid. Otherwise both bonus views are removed
            // from the layout until a later render shows a valid bonus.
            if (bonusCredit != null && bonusCredit.getExpiryDate().getMillis() >= new DateTime().getMillis()){
                bonusRow.setVisibility(View.VISIBLE);
                bonusExpiryText.setVisibility(View.VISIBLE);
                bonusRow.setValueText(TextFormats.formatNumberWithUnit(bonusCredit.getAmount(), getString(R.string.price_unit)));
                bonusExpiryText.setText(getString(R.string.credit_validity, DateFormats.formatDateMinute(bonusCredit.getExpiryDate())));
            }
            else{
                bonusRow.setVisibility(View.GONE);
                bonusExpiryText.setVisibility(View.GONE);
            }

        }
    }

    public interface TopUpListener {
        public void onTopUp();
    }
}
