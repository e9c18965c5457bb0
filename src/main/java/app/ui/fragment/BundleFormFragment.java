/*
 * Builds a bundle activation form with an overview table of the bundle's name, product, validity
 * and price, followed by credit and card payment sections that subclasses switch on through
 * hasCreditPayment and hasCardPayment. Subclasses supply the bundle details and carry out payments
 * through the abstract start and callback methods. A pay-button click calls startCreditPayment or
 * startCardPayment and disables its table. The subclass later passes the server reply to
 * handlePaymentResponse, which dispatches to onPaymentRedirect, onPaymentConfirmed or
 * onPaymentError and re-enables both tables. The card section depends on the server's OCP setting
 * and on the OCP status entry fetched as the primary request.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.OcpStatusBundleCacheEntry;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.api.model.CreateTransactionResponseServiceData;
import com.evnorix.mobilcz.http.api.model.OcpStatusResponseServiceData;
import com.evnorix.mobilcz.http.api.model.TransactionAction;
import com.evnorix.mobilcz.http.api.model.TransactionOrderStatus;
import com.evnorix.mobilcz.http.api.request.CreateTransactionResponseData;
import com.evnorix.mobilcz.ui.widget.DataTableView;

import app.api.ApiRequestTypes;
import app.api.CachedServiceRequest;
import app.ui.util.TextFormats;

import java.util.Map;
import java.util.Set;

public abstract class BundleFormFragment extends AbstractDataFragment {

    /**
     * Shown only when OCP is enabled and the cached status is NOT_ACTIVE; its checked state is
     * read when the pay button is clicked, not when the form is rendered.
     */
    private AppCompatCheckBox ocpCheckBox;
    private AppCompatTextView ocpInfoText;
    private AppCompatTextView cardTitleText;
    private AppCompatTextView globalPaymentText;
    /**
     * Pay-button tables; each is disabled by its own click handler, and both are re-enabled in the
     * finally block of handlePaymentResponse.
     */
    private DataTableView creditTable;
    private DataTableView cardTable;
    private DataTableView overviewTable;
    /**
     * Wrapper of the credit section, set to GONE when hasCreditPayment is false.
     */
    private View creditLayout;
    private View cardPaymentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bundle_form, container, false);
    }

    /**
     * A REDIRECT reply goes to onPaymentRedirect, and CONFIRMATION with any order status from
     * CREATED through CLOSED goes to onPaymentConfirmed. An ERROR status goes to onPaymentError,
     * as do a null action or status, an unknown value, and any exception such as one from null
     * response data. Because the callbacks run inside the try, an exception thrown by any of them
     * is caught and also reported through onPaymentError. Example: CONFIRMATION with PAID calls
     * onPaymentConfirmed, and then the finally block re-enables both tables.
     */
    protected void handlePaymentResponse(ApiResponse<? extends CreateTransactionResponseData<?>> response) {
        TransactionOrderStatus orderStatus;
        try {
            CreateTransactionResponseServiceData serviceData = response.getData().getServiceData();
            TransactionAction action = serviceData.getAction();
            if (action == null) {
                throw new IllegalStateException("null action");
            }
            switch (serviceData.getAction()) {
                case REDIRECT:
                    onPaymentRedirect(serviceData.getPaymentParameters(), serviceData.getTargetUrl());
                    break;
                case CONFIRMATION:
                    orderStatus = serviceData.getOrderStatus();
                    if (orderStatus == null) {
                        throw new IllegalStateException("null orderStatus");
                    }
                    switch (orderStatus) {
                        case CREATED:
                        case WAITING_FOR_PAYMENT:
                        case PAID:
                        case WAITING_FOR_REALIZATION:
                        case CLOSED:
                            onPaymentConfirmed();
                            break;
                        case ERROR:
                            onPaymentError(new RuntimeException("error order status"));
                            break;
                        default:
                            throw new IllegalStateException("unknown orderStatus" + orderStatus);
                    }
                    break;
                default:
                    throw new IllegalStateException("unknown action" + action);
            }
        } catch (Throwable e) {
            // Catches Throwable, so errors as well as exceptions end in onPaymentError instead of
            // propagating.
            onPaymentError(e);
        } finally {
            // Runs on every path, including when onPaymentError itself throws, and undoes the
            // setEnabled(false) done by the pay click handlers.
            cardTable.setEnabled(true);
            creditTable.setEnabled(true);
        }
    }

    protected abstract void onPaymentError(final Throwable e);

    protected abstract void onPaymentConfirmed();

    /**
     * Called for a REDIRECT reply with the service data's payment parameters and target URL as
     * received.
     */
    protected abstract void onPaymentRedirect(Map<String, String> paymentParameters, String targetUrl);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        overviewTable = view.findViewById(R.id.data_table_overview);
        creditLayout = view.findViewById(R.id.layout_credit_payment);
        // The credit table is looked up inside its section layout, while the card table is looked
        // up from the root view.
        creditTable = creditLayout.findViewById(R.id.data_table_credit_payment);
        cardPaymentLayout = view.findViewById(R.id.layout_card_payment);
        cardTable = view.findViewById(R.id.data_table_card_payment);
        ocpCheckBox = view.findViewById(R.id.chk_ocp_choice);
        cardTitleText = view.findViewById(R.id.txt_card_payment_title);
        ocpInfoText = view.findViewById(R.id.txt_ocp_info);
        globalPaymentText = view.findViewById(R.id.txt_global_payment);
        // The first tap replaces the short text with the full text. The listener is then removed
        // and LinkMovementMethod is set, so later taps reach links in the full text instead of
        // expanding it again.
        globalPaymentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalPaymentText.setText(getText(R.string.globalpayment_full_text));
                globalPaymentText.setOnClickListener(null);
                globalPaymentText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    /**
     * @param ocpRequested whether a one-click payment was requested
     */
    protected abstract void startCardPayment(boolean ocpRequested);

    /**
     * Every call in this class passes null as the price.
     */
    protected abstract void startCreditPayment(final Double price);

    @Override
    public Set<ApiRequestTypes> getSecondaryRequests() {
        // Built fresh on each call as an immutable one-element set.
        return ImmutableSet.<ApiRequestTypes>builder()
                .add(ApiRequestTypes.CREATE_CREDIT)
                .build();
    }

    @Override
    public Set<CachedServiceRequest> getPrimaryRequests() {
        // The OCP status entry cached by this request is what renderContent reads when the server
        // enables OCP.
        return ImmutableSet.<CachedServiceRequest>builder()
                .add(CachedServiceRequest.ocpStatusBundlesRequest)
                .build();
    }

    /**
     * Credit payment is on by default; renderContent requires this or hasCardPayment to be true.
     */
    protected boolean hasCreditPayment() {
        return true;
    }

    protected abstract boolean hasCardPayment();

    protected abstract String getBundleName();

    protected abstract String getProductName();

    protected abstract String getValidity();

    protected abstract Double getPrice();

    @Override
    public int getTitleRes() {
        return R.string.bundle_activation;
    }

    @Override
    protected void renderContent() {
        // Each table removes its rows before adding new ones, so a repeated render replaces rows
        // instead of duplicating them.
        super.renderContent();
        overviewTable.removeAllViews();
        overviewTable.addHighlightedLabel(getBundleName());
        overviewTable.addHighlightedLabel(getProductName());
        overviewTable.addHighlightedRow(getText(R.string.validity), getValidity());
        overviewTable.addHighlightedRow(getText(R.string.price), TextFormats.formatNumberWithUnit(getPrice(), getString(R.string.price_unit)));

        // This check runs after the overview rows are added, so a subclass with both options off
        // throws midway through rendering.
        if (!hasCreditPayment() && !hasCardPayment()) {
            throw new IllegalStateException("at least one payment option should be enabled");
        }
        if (hasCreditPayment()) {
            creditLayout.setVisibility(View.VISIBLE);
            creditTable.removeAllViews();
            creditTable.addButtonRowById(R.string.payment_pay_by_credit, R.string.pay, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCreditPayment(null);
                    creditTable.setEnabled(false);
                }
            });
        } else {
            creditLayout.setVisibility(View.GONE);
        }
        if (hasCardPayment()) {
            cardTable.removeAllViews();
            // In this branch the cached OCP status is never read.
            if (!App.getInstance().getServerConfig().isOcpEnabled()) { // hides one-click payments and uses regular one
                cardTitleText.setText(R.string.payment_type_card);
                cardTable.addButtonRowById(R.string.payment_pay_by_card, R.string.pay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCardPayment(false);
                        cardTable.setEnabled(false);
                    }
                });
                ocpInfoText.setVisibility(View.GONE);
                ocpCheckBox.setVisibility(View.GONE);
            } else {
                // A null cache entry or status would throw here. ACTIVE gives a one-click payment,
                // NOT_ACTIVE gives a payment whose OCP request follows the checkbox, and any other
                // status gives no pay button.
                OcpStatusBundleCacheEntry cacheEntry = getCacheEntry(OcpStatusBundleCacheEntry.class);
                OcpStatusResponseServiceData ocpStatusData = cacheEntry.getServiceData();
                switch (ocpStatusData.getOcpStatus()) {
                    case ACTIVE:
                        cardTitleText.setText(R.string.payment_type_card_one_click);
                        cardTable.addButtonRowById(R.string.payment_pay_by_card, R.string.pay, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startCardPayment(true);
                                cardTable.setEnabled(false);
                            }
                        });
                        ocpInfoText.setText(R.string.ocp_payment_active);
                        ocpCheckBox.setVisibility(View.GONE);
                        break;
                    case NOT_ACTIVE:
                        cardTitleText.setText(R.string.payment_type_card);
                        cardTable.addButtonRowById(R.string.payment_pay_by_card, R.string.pay, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The checkbox is read at click time, so the last choice before
                                // tapping decides whether OCP is requested.
                                startCardPayment(ocpCheckBox.isChecked());
                                cardTable.setEnabled(false);
                            }
                        });
                        ocpInfoText.setText(R.string.ocp_footer_info);
                        ocpCheckBox.setVisibility(View.VISIBLE);
                        break;
                    // No button row is added, so the card section shows only its title and the
                    // not-available note.
                    default:
                        cardTitleText.setText(R.string.payment_type_card);
                        ocpInfoText.setText(R.string.ocp_footer_info_not_available);
                        ocpCheckBox.setVisibility(View.GONE);
                        break;
                }
            }
            // Made visible only after the card section has been filled in.
            cardPaymentLayout.setVisibility(View.VISIBLE);
        } else {
            cardPaymentLayout.setVisibility(View.GONE);
        }
    }
}
