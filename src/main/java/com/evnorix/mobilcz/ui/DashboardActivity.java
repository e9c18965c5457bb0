/*
 * Main host after login: it opens the dashboard and its sections from the drawer or the dashboard
 * tiles, and turns fragment callbacks into app calls for top-ups, bundle purchases, account
 * updates and payments. Bundle activation, deactivation and data roaming resets go through an
 * ActionResultHandler built in onCreate, which also receives request results and most dialog
 * results, so onCreate must run before any of those arrive. Payment starts require
 * DeviceUtils.isSecureEnvironment and show an explanatory dialog otherwise. The benefit picker
 * keeps the offered names and the current choice in fields shared by onBenefitClicked and
 * onDialogResult.
 */
package com.evnorix.mobilcz.ui;

import app.api.ApiRequestTypes;

import android.content.Intent;
import android.os.Bundle;

import com.google.common.collect.ImmutableSet;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.StatusCacheEntry;
import com.evnorix.mobilcz.cache.UsageCacheEntry2;
import com.evnorix.mobilcz.core.ActionResultHandler;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.api.model.CallViewerEventRecord;
import com.evnorix.mobilcz.http.api.model.OfferingFull;
import com.evnorix.mobilcz.http.api.model.PaymentData;
import com.evnorix.mobilcz.http.api.model.ServiceOverview;
import com.evnorix.mobilcz.http.api.request.DataAddonTopupActivateRequest;

import app.ui.fragment.AbroadFragment;
import app.ui.fragment.AccountManagementFragment;
import app.ui.fragment.ApiTestFragment;
import app.ui.fragment.BundleOrderFragment;
import app.ui.fragment.BundlesFragment;
import app.ui.fragment.CallViewerFragment;
import app.ui.fragment.CallingFragment;
import app.ui.fragment.ChoiceDialogFragment;
import app.ui.fragment.ConsumptionFragment;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.CreditChargeFragment;
import app.ui.fragment.CreditFormFragment;
import app.ui.fragment.CreditInfoFragment;
import app.ui.fragment.DashboardFragment;
import app.ui.fragment.DataFragment;

import app.ui.util.DeviceUtils;
import app.ui.util.LogCategory;
import app.ui.util.Navigation;
import app.ui.util.OfferingUtils;

import com.squareup.otto.Subscribe;

import app.ui.callback.BundleActionCallback;
import app.ui.callback.RoamingActions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DashboardActivity extends BaseDrawerActivity implements
		CreditInfoFragment.TopUpListener,
		CallingFragment.OnShowBundlesListener,
		DashboardFragment.DashboardListener,
		AccountManagementFragment.AccountActionListener,
		DataFragment.OnDataListener,
		CreditChargeFragment.OnCreditChargeListener,
		CreditFormFragment.CreditChargeListener,
		BundleOrderFragment.OnAddonFormListener,
		CallViewerFragment.CallViewerListener,
		BundleActionCallback
{

	/**
	 * Created in onCreate and null until then, so onDialogResult and onRequestEvent rely on
	 * onCreate having run.
	 */
	private ActionResultHandler eventHandler;
	/**
	 * Name of the active recharging benefit as read from the cache in onBenefitClicked; it keeps
	 * its previous value when no named benefit is found.
	 */
	String selectedBenefitName = "";
	/**
	 * Name picked in the benefit dialog; onDialogResult sets it before comparing it with the
	 * active one.
	 */
	String pendingBenefitName = "";
	/**
	 * Names listed in the last benefit dialog, in display order; the index the dialog returns is
	 * looked up here, and only onBenefitClicked rebuilds the list.
	 */
	List<String> benefitNames = new ArrayList<>();

	@Override
	protected boolean isRootActivity() {
		return true;
	}

	@Override
	public void clearOutage() {
		getApp().clearOutage();
	}

	@Override
	protected boolean requiresLogin() {
		return true;
	}

	@Override
	public Set<ApiRequestTypes> createLoadingRequests() {
		return ImmutableSet.<ApiRequestTypes>builder()
				.add(
						ApiRequestTypes.CREATE_BUNDLE,
						ApiRequestTypes.DATA_ROAMING_RESET
				)
				.build();
	}

	@Override
	public Class<? extends ContentFragment> getHomeScreen() {
		return DashboardFragment.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_drawer);

		// Each roaming action calls the app and then refreshes the loading state, so that state
		// reflects the request just started.
		eventHandler = new ActionResultHandler(new RoamingActions() {
			@Override
			public void deactivateBundle(ServiceOverview serviceOverview, boolean validateOnly, boolean immediate) {
				getApp().deactivateBundle(serviceOverview, validateOnly, immediate);
				refreshLoadingState();
			}

			@Override
			public void activateBundle(ServiceOverview serviceOverview, boolean validateOnly) {
				getApp().activateBundle(serviceOverview, validateOnly);
				refreshLoadingState();
			}

			@Override
			public void resetDataRoamingLimit() {
				getApp().resetDataRoamingLimit();
				refreshLoadingState();
			}
		}) {

			// Dialogs that the handler raises are built with this activity's builder for the given
			// action id, so their results come back through onDialogResult.
			@Override
			public ChoiceDialogFragment.Builder createDialogBuilder(int actionId) {
				return createAlertBuilderFor(actionId);
			}
		};
	}

	/**
	 * Maps drawer items to screens. Items that open another activity or lock the app return early,
	 * the rest fall through to openScreen with the chosen fragment class, and an unknown id throws
	 * IllegalArgumentException.
	 */
	@Override
	protected void onDrawerItemSelected(int idRes) {
		super.onDrawerItemSelected(idRes);

		Class<? extends ContentFragment> screenCls;
		if (idRes == R.id.nav_dashboard) {
			navigateToHome();
			return;
		} else if (idRes == R.id.nav_credit) {
			screenCls = CreditInfoFragment.class;
		} else if (idRes == R.id.nav_calling) {
			screenCls = CallingFragment.class;
		} else if (idRes == R.id.nav_bundles) {
			screenCls = BundlesFragment.class;
		} else if (idRes == R.id.nav_data) {
			screenCls = DataFragment.class;
		} else if (idRes == R.id.nav_abroad) {
			screenCls = AbroadFragment.class;
		} else if (idRes == R.id.nav_call_viewer) {
			screenCls = CallViewerFragment.class;
		} else if (idRes == R.id.nav_test) {
			screenCls = ConsumptionFragment.class;
		} else if (idRes == R.id.nav_api_test) {
			screenCls = ApiTestFragment.class;
		} else if (idRes == R.id.nav_about) {
			Navigation.openAbout(this);
			return;
		} else if (idRes == R.id.nav_settings) {
			Navigation.openSettings(this);
			return;
		} else if (idRes == R.id.nav_lock) {
			// The app is locked before the PIN screen opens.
			getApp().lock();
			Navigation.openPinEnter(this);
			return;
		} else {
			throw new IllegalArgumentException("unknown menu id: " + idRes);
		}

		openScreen(screenCls);
	}

	@Override
	public boolean onDialogResult(int requestCode, int resultCode, Intent data) {
		// 215 is the request code that onBenefitClicked uses. This branch always consumes the
		// result and only acts on result code -4 with an index present.
		if (requestCode==215){
			if (resultCode == -4) {
				// -1 is the default when the extra is missing; in that case nothing is activated.
				int index = data.getIntExtra("data_single", -1);
				if (index == -1) {
					return true;
				}
				pendingBenefitName = benefitNames.get(index);
				// Picking the benefit that is already active does nothing. Example: the active
				// benefit is "A" and the list is ["A","B"]; index 1 gives "B" and continues, while
				// index 0 stops here.
				if (selectedBenefitName.equals(pendingBenefitName)){
					return true;
				}
				// The offerings are read again from the cache. The first recharging benefit whose
				// name matches the pick is activated for real (validateOnly false); if none
				// matches, nothing happens.
				for (OfferingFull offering : OfferingUtils.getNonRoamingOfferings(getApiCache().get(StatusCacheEntry.class), getApiCache().get(UsageCacheEntry2.class))) {
					if (offering.getCategory().equals("rechargingBenefit") && offering.getServiceOverview().getName().equals(pendingBenefitName)) {
						activateBundle(offering.getServiceOverview(), false);
						break;
					}
				}
			}
			return true;
		}
		// Other results go to the action handler first and reach the parent only if the handler
		// does not consume them.
		if (eventHandler.onDialogResult(requestCode, resultCode, data))
			return true;
		return super.onDialogResult(requestCode, resultCode, data);
	}

	@Subscribe
	@Override
	public void onReloginNeededEvent(RequestResultDispatcher.ReloginNeededEvent e) {
		super.onReloginNeededEvent(e);
	}

	@Subscribe
	@Override
	public void onRequestEvent(RequestResultDispatcher.RequestResult event) {
		// For a data add-on top-up, busy is true only for a successful validate-only request; any
		// other result type, or a request that is not validate-only, sets it to false.
		if (event.getRequest() instanceof DataAddonTopupActivateRequest) {
			setBusy(event.getResultType().equals(RequestResultDispatcher.RequestResult.ResultType.SUCCESS)
					&& ((DataAddonTopupActivateRequest) event.getRequest()).getValidateOnly());
		}

		super.onRequestEvent(event);

		eventHandler.handleRequestResult(event, this);
	}

	@Override
	public void onShowBundlesRequested() {
		openScreen(BundlesFragment.class);
	}

	/**
	 * Both branches require DeviceUtils.isSecureEnvironment. App.useCreditForm only chooses
	 * between the form screen and the charge screen; otherwise the single-offering restriction
	 * dialog is shown.
	 */
	@Override
	public void onTopUp() {
		if (App.useCreditForm) {
			if (DeviceUtils.isSecureEnvironment())
			    navigateToScreen(CreditFormFragment.class);
			else
				showPaymentGateRestricted(true);
		} else {
			if (DeviceUtils.isSecureEnvironment())
				navigateToScreen(CreditChargeFragment.class);
			else
				showPaymentGateRestricted(true);
		}
	}

	@Override
	public void loadAccountValues() {
		getApp().fetchAccountValues();
	}

	@Override
	public void updateAccount(String email, String actualPassword, String newPassword, String questionCode, String questionAnswer, String userName, String phone, boolean skip) {
		getApp().updateAccount(email, actualPassword, newPassword, questionCode, questionAnswer, userName, phone, skip);
	}


	/**
	 * The parameters are copied into a HashMap before being passed on, whatever Map type the
	 * caller supplied.
	 */
	@Override
	public void redirectToPayment(Map<String, String> paymentParams, String paymentUrl) {
		Navigation.openCreditPayment(this, new HashMap<>(paymentParams), paymentUrl);
	}

	@Override
	public void onCreditClicked() {
		openScreen(CreditInfoFragment.class);
	}

	@Override
	public void onCallingClicked() {
		openScreen(CallingFragment.class);
	}

	@Override
	public void onDataClicked() {
		openScreen(DataFragment.class);
	}

	/**
	 * Builds the list from non-roaming offerings in category rechargingBenefit, marks the active
	 * one as checked, and shows a single-choice dialog under request code 215, whose result
	 * onDialogResult handles.
	 */
	@Override
	public void onBenefitClicked() {
		benefitNames.clear();
		List<OfferingFull> nonRoamingOfferings = OfferingUtils.getNonRoamingOfferings(
				getApiCache().get(StatusCacheEntry.class),
				getApiCache().get(UsageCacheEntry2.class)
		);
		for (OfferingFull offering : nonRoamingOfferings) {
			if (offering.getCategory().equals("rechargingBenefit"))
				benefitNames.add(offering.getServiceOverview().getName());
		}
		String[] benefits = new String[benefitNames.size()];
		for (int i = 0; benefitNames.size() > i; i++) {
			benefits[i] = benefitNames.get(i);
		}

		// selectedBenefitName is updated only when the cache yields a benefit with a name.
		OfferingFull offering = OfferingUtils.getRechargingBenefit(getApiCache());
		if (null!=offering && null!=offering.getServiceOverview() && null!=offering.getServiceOverview().getName()){
			selectedBenefitName = offering.getServiceOverview().getName();
        }

		// indexOf gives -1 when the active name is not in the list, for example when no benefit
		// has been found yet, and that -1 is passed on as the checked item.
		int idx = Arrays.asList(benefits).indexOf(selectedBenefitName);
		createAlertBuilderFor(215)
				.setTitle(R.string.benefit_select)
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setItems(benefits)
				.setCheckedItem(idx)
                .setNegativeButton(R.string.cancel)
                .setPositiveButton(R.string.ok)
                .show();
	}

	/**
	 * Starts a bundle purchase transaction with the offering's price and code; outside a secure
	 * environment, the bundles variant of the restriction dialog is shown instead.
	 */
	public void activateOffering(ServiceOverview serviceOverview, boolean ocpRequested) {
		if (DeviceUtils.isSecureEnvironment())
			getApp().createBundleTransaction(serviceOverview.getPrice(), ocpRequested, serviceOverview.getOfferingCode());
		else
			showPaymentGateRestricted(false);
	}

	@Override
	public void showPaymentData(PaymentData paymentData) {
		Navigation.openOnlinePayment(this, paymentData);
	}

	@Override
	public void charge(String phone, Double value, Boolean ocpChoice) {
		getApp().createCreditTransaction(phone, value, ocpChoice);
	}

	@Override
	public void requestTopUp(String phone, String email, Double amount) {
		getApp().createTopUp(phone, email, amount);
	}

	/**
	 * The warnings below are only shown; they never stop the order screen from opening at the end.
	 */
	@Override
	public void activateDirect(ServiceOverview serviceOverview) {

		// Ordering POW207, POW208 or POW209 shows a warning naming the new bundle when POW207 is
		// found in the cache.
		if (serviceOverview.getOfferingCode().equals("POW207") || serviceOverview.getOfferingCode().equals("POW208") || serviceOverview.getOfferingCode().equals("POW209")) {
			if (OfferingUtils.findNameByOfferingCode(getApiCache(), "POW207")!=null){
				String addUsBundleName = serviceOverview.getName();
				createAlertBuilder()
						.setTitle(getString(R.string.notice))
						.setMessage(getString(R.string.thirty_voice_package_deactivate_warning, addUsBundleName))
						.setPositiveButton(R.string.ok)
						.setCancelable(true)
						.show();
			}
		}

		// When a combiRecurrent bundle is already found in the cache, a warning naming both
		// bundles is shown; if POW265 is also found, an extra warning is raised as well, so up to
		// two dialogs appear.
		if (serviceOverview.hasCategory("combiRecurrent")) {
		    if (OfferingUtils.findNameByCategory(getApiCache(), "combiRecurrent") != null) {
				String activateBundleName = serviceOverview.getName();
				String activeBundleName = OfferingUtils.findNameByCategory(getApiCache(), "combiRecurrent");
				if (OfferingUtils.findNameByOfferingCode(getApiCache(), "POW265") != null) {

                    createAlertBuilder()
                            .setTitle(getString(R.string.notice))
                            .setMessage(getString(R.string.combiRecurrent_activated_unlimited_warning, activateBundleName))
                            .setPositiveButton(R.string.ok)
                            .setCancelable(true)
                            .show();
                }
				createAlertBuilder()
						.setTitle(getString(R.string.notice))
						.setMessage(getString(R.string.combiRecurrent_activate_another_warning, activeBundleName, activateBundleName))
						.setPositiveButton(R.string.ok)
						.setCancelable(true)
						.show();
			}
		}

		Bundle args = new Bundle();
		args.putSerializable("bundle", serviceOverview);
		navigateToScreenWithArgs(BundleOrderFragment.class, args);
	}

	/**
	 * A dismissed form leads to the same dashboard alert as a successful bundle payment.
	 */
	@Override
	public void onFormDismissed() {
		Navigation.openDashboardWithAlertRes(this, R.string.dlg_payment_bundle_title, R.string.dlg_payment_bundle_status_ok_message);
	}

	@Override
	public void onFormSubmitted(Map<String, String> params, String url) {
		Navigation.openBundlePayment(this, new HashMap<>(params), url);
	}

	@Override
	public void onConfirmation() {
		Navigation.openDashboardWithAlertRes(this, R.string.dlg_payment_credit_title, R.string.dlg_payment_credit_status_ok_message);
	}

	/**
	 * Only logs the record's id; no screen is opened.
	 */
	@Override
	public void showRecord(CallViewerEventRecord record) {
		LogCategory.GUI.info("CallViewerEventRecord clicked %s", record.getLogRecId());
	}

	/**
	 * Picks the title and message from two switches: an allowed OS version selects the TLS
	 * variants, and singleOffering false selects the bundles message. Example: a bundle purchase
	 * on an allowed OS version gets the TLS title and the bundles TLS message. The payment version
	 * from the server config fills the message, or 4.4.2 when none is set.
	 */
	private void showPaymentGateRestricted(boolean singleOffering) {
		String paymentVersion = getApp().getServerConfig().getPaymentAndroidVersion();
		if (null==paymentVersion)
			paymentVersion = "4.4.2";
		int titleRes = R.string.dialog_payment_gate_restricted_title;
		int messageRes = R.string.dialog_payment_gate_restricted_message;

		if (DeviceUtils.isOsVersionAllowed()){
			titleRes = R.string.dialog_payment_gate_restricted_title_tls;
			messageRes = R.string.dialog_payment_gate_restricted_message_tls;
		}

		if (!singleOffering){
			messageRes = R.string.dialog_payment_gate_restricted_message_bundles;
			if (DeviceUtils.isOsVersionAllowed())
				messageRes = R.string.dialog_payment_gate_restricted_message_bundles_tls;
		}

		String message = getString(messageRes, paymentVersion);

		createAlertBuilder()
				.setTitle(titleRes)
				.setMessage(message)
				.setPositiveButton(R.string.ok)
				.setCancelable(true)
				.show();
	}

	/**
	 * Delegates to the action handler; the actual app calls live in the RoamingActions given to it
	 * in onCreate.
	 */
	@Override
	public void activateBundle(ServiceOverview serviceOverview, boolean validateOnly) {
		eventHandler.activateBundle(serviceOverview, validateOnly);
	}

	@Override
	public void deactivateBundle(ServiceOverview serviceOverview, boolean validateOnly, boolean immediate) {
		eventHandler.deactivateBundle(serviceOverview, validateOnly, immediate);
	}

	@Override
	public void resetDataRoamingLimit() {
		eventHandler.resetDataRoamingLimit();
	}
}
