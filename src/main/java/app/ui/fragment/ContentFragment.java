/*
 * Base fragment that switches a ViewFlipper among progress, message and content children according
 * to the state of the cached primary requests a subclass declares, and shows a progress dialog
 * while its secondary requests load. onAttach stores the BaseDrawerActivity host that every check
 * and delegation goes through, onCreate captures the request sets once, and onViewCreated locates
 * the flipper's children. onResume registers the fragment with the host and calls refreshAll.
 * Request, outage, relogin and network events then re-run refreshContent and invalidateSecondary.
 * Subclasses draw their data in renderContent, which runs only when refreshContent decides content
 * can be shown.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.api.request.LoginRequest;
import com.evnorix.mobilcz.ui.BaseDrawerActivity;

import app.api.ApiEndpoints;
import app.api.ApiRequestSpec;
import app.api.ApiRequestTypes;
import app.api.CachedServiceRequest;
import app.ui.util.DateFormats;
import app.ui.util.LogCategory;
import app.ui.util.Navigation;

import error.UnsupportedModeException;
import service.DataService;
import service.OutageInfo;
import service.PinLockedException;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContentFragment extends Fragment implements ChoiceDialogFragment.ResultListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Flipper child indexes stay -1 until onViewCreated finds the child with the matching id;
     * flipTo rejects -1.
     */
    private int progressPos = -1;

    private int messagePos = -1;

    private int contentPos = -1;

    /**
     * Set in onAttach and cleared in onDetach. Lifecycle methods and delegating getters
     * dereference it without a null check, so they need an attached fragment.
     */
    private BaseDrawerActivity host;

    /**
     * Null when the layout has no R.id.flipper, which onViewCreated allows only without primary
     * requests; refreshContent then only disables refresh.
     */
    private ViewFlipper flipper;

    /**
     * Paths of the primary requests, handed to the host as auto-update keys on resume when the set
     * is non-empty.
     */
    private Set<String> serviceNames;

    /**
     * Both request sets are read once in onCreate, so later results of getPrimaryRequests or
     * getSecondaryRequests are not seen.
     */
    private Set<CachedServiceRequest> primaryRequests;

    private Set<ApiRequestTypes> secondaryRequests;

    private Bundle savedState;

    /**
     * True until the first flipTo, which then calls setDisplayedChild even if that child already
     * shows, for example when child 0 is both the default and the requested one.
     */
    private boolean needsFlip = true;

    public boolean allowsRequest(ApiRequestSpec request) {
        return true;
    }

    /**
     * An empty set short-circuits to false without asking the host.
     */
    public boolean hasSecondaryPending() {
        return !secondaryRequests.isEmpty() && areLoading(secondaryRequests);
    }

    protected boolean requiresSecurity() {
        return false;
    }

    private boolean isSecurityPassed(Set<? extends ApiRequestSpec> requests) {
        return true;
    }

    /**
     * The title comes from getTitleRes; onActivityCreated sets it on the activity when it is
     * non-null.
     */
    protected CharSequence getTitle() {
        return getText(getTitleRes());
    }

    protected int getTitleRes() {
        return R.string.empty;
    }

    /**
     * Renders content into views; called right before the content is shown.
     */
    protected void renderContent() {}

    /**
     * Renders content, reports failures to Crashlytics and shows an error message instead of the content.
     */
    private void renderContentSafely() {
        // flipToContent is reached only when renderContent returns normally, so a failed render
        // never shows half-built content. UnsupportedModeException shows its own message, or the
        // rendering error text when it has none; any other Throwable shows the generic
        // unknown-error text.
        try {
            long start = SystemClock.uptimeMillis();
            renderContent();
            LogCategory.COMMON.info("content(%s) rendered in %dms", getClass().getSimpleName(), SystemClock.uptimeMillis() - start);
            flipToContent();
        } catch (UnsupportedModeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            String excMessage = e.getMessage();
            showMessage(excMessage != null ? excMessage : getString(R.string.content_data_rendering_error),
                    R.drawable.ic_error_outline_black_48dp);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            showMessageRes(R.string.content_data_unknown_error, R.drawable.ic_error_outline_black_48dp);
        }
    }

    private void showMessageRes(int stringRes, int iconRes) {
        showMessage(getText(stringRes), iconRes);
    }

    private void showMessage(CharSequence message, int iconRes) {
        // Requires a found flipper and messagePos, and a message layout containing txt_message and
        // img_icon.
        AppCompatTextView txtMessage = flipper.getChildAt(messagePos).findViewById(R.id.txt_message);
        ImageView imgIcon = flipper.getChildAt(messagePos).findViewById(R.id.img_icon);
        txtMessage.setText(message);
        // -1 maps to resource 0, which leaves the ImageView without an image.
        imgIcon.setImageResource(iconRes == -1 ? 0 : iconRes);
        flipToMessage();
    }

    private void showProgress() {
        flipToProgress();
    }

    private void disableRefresh() {
        host.setRefreshListener(null);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        BaseDrawerActivity activity = (BaseDrawerActivity) getActivity();
        // The method is final, so subclasses add items through addMenuItems; nothing is added
        // while the drawer is open or there is no activity.
        if (activity != null && !activity.isDrawerOpen()) {
            addMenuItems(menu, inflater);
        }
    }

    public void showError(Throwable exception) {
        // An ApiError gets an endpoint-specific message from ApiEndpoints; any other exception,
        // null included, gets the generic HTTP error text.
        showErrorDialog(exception instanceof ApiError ?
                ApiEndpoints.getErrorMessage(getActivity(), (ApiError) exception) :
                getString(R.string.http_error_unknown));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Captures the state of the view being destroyed, replacing any captured earlier. After
        // the view is gone, onSaveInstanceState can still persist this bundle.
        savedState = createSavedState();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    /**
     * A non-null bundle returned here is added to the state saved in onSaveInstanceState.
     */
    protected Bundle createSavedState() {
        return null;
    }

    public void showErrorDialog(String message) {
        // Built with request code -1, the same code newDialogBuilder always uses.
        newDialogBuilder()
                .setTitle(R.string.error)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setMessage(message)
                .setPositiveButton(R.string.close)
                .show();
    }

    public void showProgressDialog() {
        FragmentManager fm = getFragmentManager();
        // The "dialog" tag stops a second progress dialog from being added. dismissDialog looks up
        // the same tag and casts what it finds to ProgressDialogFragment, so no other fragment may
        // use that tag.
        if (fm != null && fm.findFragmentByTag("dialog") == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ProgressDialogFragment df = new ProgressDialogFragment();
            df.show(ft, "dialog");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-update keys and outage are always cleared, but the subscriber is unregistered only
        // when the host is ready, the same condition under which onResume registered it.
        host.clearAutoUpdateKeys();
        host.clearOutage();
        if (host.isReady()) {
            host.unregisterSubscriber(this);
        }
    }

    public void setLockValidity(int validity) {
        host.setLockValidity(validity);
    }

    /**
     * Called with the result of a dialog built by newDialogBuilderFor.
     *
     * @param requestCode requestCodeTag
     * @param resultCode  resultCodeTag
     * @param data        data
     * @return true if the result was handled
     */
    @Override
    public boolean onDialogResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public ChoiceDialogFragment.Builder newDialogBuilder() {
        return new ChoiceDialogFragment.Builder(this, -1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is registered or refreshed until the host is ready; refreshAll then brings the
        // flipper and the progress dialog in line with the current request state.
        if (host.isReady()) {
            host.registerSubscriber(this);
            if (!serviceNames.isEmpty()) {
                host.setAutoUpdateKeys(serviceNames);
            }
            refreshAll();
        }
    }

    /**
     * Creates a dialog builder whose result is delivered to onDialogResult.
     *
     * @param requestCode requestCodeTag passed to onDialogResult
     * @return dialog builder
     */
    public ChoiceDialogFragment.Builder newDialogBuilderFor(int requestCode) {
        return new ChoiceDialogFragment.Builder(this, requestCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // When the view is gone, the bundle captured in onDestroyView or restored in onCreate is
        // written instead.
        super.onSaveInstanceState(outState);
        // recreate savedState while the view exists, so it reflects the current view
        if (getView() != null) {
            savedState = createSavedState();
        }
        if (savedState != null) {
            outState.putAll(savedState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flipper = view.findViewById(R.id.flipper);
        if (flipper != null) {
            // Children are matched by id; if ids repeat, the last matching child wins.
            for (int i = 0; i < flipper.getChildCount(); i++) {
                if (flipper.getChildAt(i).getId() == R.id.lay_content) {
                    contentPos = i;
                } else if (flipper.getChildAt(i).getId() == R.id.lay_progress) {
                    progressPos = i;
                } else if (flipper.getChildAt(i).getId() == R.id.lay_message) {
                    messagePos = i;
                }
            }
            // All three children are required once a flipper exists.
            if (contentPos == -1 || progressPos == -1 || messagePos == -1) {
                throw new IllegalStateException("not all viewFlipper views found: flipPosProgress=" + progressPos + ", flipPosMessage=" + messagePos + ", flipPosContent=" + contentPos);
            }
        } else if (!primaryRequests.isEmpty()) {
            // A fragment may lack the flipper only when it declares no primary requests.
            throw new IllegalStateException("ViewFlipper not found in layout");
        }
    }

    public long getLockTimeRemaining() {
        return host.getLockTimeRemaining();
    }

    @Override
    public void onRefresh() {
        // The reload is requested first, and refreshContent is posted to the main looper so it
        // runs in a later message, not inside this refresh callback.
        host.stopRefreshing();
        host.reloadRequests(primaryRequests);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                refreshContent();
            }
        });
    }

    private void flipTo(int index) {
        // Example: on the first call with index 0 while child 0 shows, needsFlip forces
        // setDisplayedChild(0); a second call with 0 then does nothing.
        if (index == -1) {
            throw new IllegalArgumentException("bad child index: " + index);
        }
        if (needsFlip || flipper.getDisplayedChild() != index) {
            needsFlip = false;
            flipper.setDisplayedChild(index);
        }
    }

    public List<DataService> getAccounts() {
        return host.getAccounts();
    }

    /**
     * Returns what the host cache holds for the class; hasMissingData treats null as absent data.
     */
    public <ServiceData, Entry extends ApiDataCache.APICacheEntry<ServiceData>> Entry getCacheEntry(Class<Entry> cacheClass) {
        return getCache().get(cacheClass);
    }

    public ApiDataCache getCache() {
        return host.getApiCache();
    }

    public int getLockValidity() {
        return host.getLockValidity();
    }

    public String getUserMsisdn() {
        return host.getMsisdn();
    }

    public boolean dismissDialog() {
        // Returns true only when a fragment tagged "dialog" was found and dismissed.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            ProgressDialogFragment dialog = (ProgressDialogFragment) fm.findFragmentByTag("dialog");
            if (dialog != null) {
                dialog.dismiss();
                return true;
            }
        }
        return false;
    }

    public int getNavItemId() {
        return R.id.nav_dashboard;
    }

    /**
     * Override to provide requests that show the progress dialog while they are loading.
     *
     * @return secondary requests
     */
    public Set<ApiRequestTypes> getSecondaryRequests() {
        return Collections.emptySet();
    }

    /**
     * The default empty set makes refreshContent render directly without checking loading, cache
     * or connection state.
     */
    public Set<CachedServiceRequest> getPrimaryRequests() {
        return Collections.emptySet();
    }

    public void onAppUpdateNeeded(RequestResultDispatcher.AppUpdateNeededEvent event) {
        // Skipped while the host already shows a dialog, so repeated events set no second one.
        if (!host.isDialogShowing()) {
            host.setDialog(Navigation.buildForceUpdateDialog(getContext()));
        }
    }

    public void onNetworkStateChanged(RequestResultDispatcher.ConnectionState event) {
        // Only a change to offline re-runs refreshContent.
        if (!event.isOnline()) {
            refreshContent();
        }
    }

    public void onOutage(RequestResultDispatcher.ServiceHolder event) {
        refreshContent();
        invalidateSecondary();
    }

    public void onReloginFailed(RequestResultDispatcher.ReloginFailedEvent event) {
        refreshContent();
        invalidateSecondary();
    }

    public void onRequestEvent(RequestResultDispatcher.RequestResult result) {
        // Matching is by request class, and each loop stops at its first match. So one result
        // triggers at most one content refresh and one secondary update, even if it matches
        // several requests in a set.
        Class requestClass = result.getRequest().getClass();
        for (CachedServiceRequest request : primaryRequests) {
            if (requestClass.equals(request.getRequestClass())) {
                refreshContent();
                break;
            }
        }

        for (ApiRequestTypes request : secondaryRequests) {
            if (requestClass.equals(request.getRequestClass())) {
                invalidateSecondary();
                break;
            }
        }
    }

    public void invalidateSecondary() {
        LogCategory.GUI.info("%s %s", getClass().getSimpleName(), "invalidateSecondaryProgress");
        // Both branches do nothing when the dialog is already in the wanted state:
        // showProgressDialog finds the tag, or dismissDialog finds none.
        if (hasSecondaryPending()) {
            showSecondaryProgress();
        } else {
            hideSecondaryProgress();
        }
    }

    public void showSecondaryProgress() {
        showProgressDialog();
    }

    public void hideSecondaryProgress() {
        dismissDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CharSequence title = getTitle();
        if (title != null) {
            getActivity().setTitle(title);
        }
    }

    public boolean areLoading(Set<? extends ApiRequestSpec> requests) {
        return host.shouldShowLoading(requests);
    }

    protected void addMenuItems(Menu menu, MenuInflater inflater) {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must be a BaseDrawerActivity; anything else fails this cast.
        host = (BaseDrawerActivity) activity;
    }

    public void refreshAll() {
        refreshContent();
        invalidateSecondary();
    }

    /**
     * True on the first request whose cache entry is null.
     */
    private boolean hasMissingData(Set<? extends CachedServiceRequest> requests) {
        for (CachedServiceRequest request : requests) {
            if (getCacheEntry(request.getCacheClass()) == null) {
                return true;
            }
        }
        return false;
    }

    private void enableRefresh() {
        host.setRefreshListener(this);
    }

    /**
     * Precedence: loading shows progress; next comes a failed security check; then missing data,
     * then stale data, each preferring an outage message, then an offline message, then progress;
     * otherwise content is rendered. Example: not loading, data cached but stale, host offline and
     * nothing blocked renders the cached content with an offline toast. The same state with
     * missing data shows the offline message.
     */
    private void refreshContent() {
        if (flipper != null) {
            long start = SystemClock.uptimeMillis();
            if (primaryRequests.isEmpty()) {
                disableRefresh();
                renderContentSafely();
            } else {
                // All flags are computed up front, so the host is queried even when an earlier
                // branch decides the outcome.
                boolean areLoading = areLoading(primaryRequests);
                boolean isSecurityPassed = !requiresSecurity() || isSecurityPassed(primaryRequests);
                boolean hasMissingData = hasMissingData(primaryRequests);
                boolean hasStaleData = hasStaleData(primaryRequests);
                boolean hasOutage = host.hasOutage();
                boolean isOnline = host.isOnline();
                boolean hasBlockedRequest = hasBlockedRequest(primaryRequests);
                if (areLoading) {
                    // Swipe-to-refresh is off while primary requests load and on in every other
                    // branch below.
                    disableRefresh();
                    showProgress();
                } else {
                    enableRefresh();
                    if (!isSecurityPassed) {
                        showMessageRes(R.string.content_message_security, R.drawable.ic_security_black_48dp);
                    } else if (hasMissingData) {
                        // The outage message is shown only when the host reports an outage and no
                        // request is blocked. The outage period is included when the outage is
                        // known.
                        if (!hasBlockedRequest && hasOutage) {
                            OutageInfo outage = App.getInstance().getOutage();
                            if (outage != null) {
                                showMessage(getString(R.string.message_outage,
                                        DateFormats.formatDateMinute(outage.getPeriod().getStart()),
                                        DateFormats.formatDateMinute(outage.getPeriod().getEnd())),
                                        R.drawable.ic_settings_input_hdmi_black_48dp);
                            } else {
                                showMessageRes(R.string.content_message_outage, R.drawable.ic_settings_input_hdmi_black_48dp);
                            }
                        } else if (!hasBlockedRequest && !isOnline) {
                            showMessageRes(R.string.content_message_offline, R.drawable.ic_perm_scan_wifi_black_48dp);
                        } else {
                            // A blocked request, or an online host without outage, keeps the
                            // progress view while data is missing.
                            showProgress();
                        }
                    } else if (hasStaleData) {
                        if (!hasBlockedRequest && hasOutage) {
                            OutageInfo outage = App.getInstance().getOutage();
                            if (outage != null) {
                                showMessage(getString(R.string.message_outage,
                                        DateFormats.formatDateMinute(outage.getPeriod().getStart()),
                                        DateFormats.formatDateMinute(outage.getPeriod().getEnd())),
                                        R.drawable.ic_settings_input_hdmi_black_48dp);
                            } else {
                                showMessageRes(R.string.content_message_outage, R.drawable.ic_settings_input_hdmi_black_48dp);
                            }
                        } else if (!hasBlockedRequest && !isOnline) {
                            // the stale data from cache is shown
                            renderContentSafely();
                            Toast.makeText(getActivity(), R.string.content_message_offline, Toast.LENGTH_SHORT).show();
                        } else {
                            showProgress();
                        }
                    } else {
                        LogCategory.COMMON.info("invalidation(%s) resolved in: %dms", getClass().getSimpleName(), SystemClock.uptimeMillis() - start);
                        renderContentSafely();
                    }
                }
            }
        } else {
            // Without a flipper there is nothing to switch, so only refresh is disabled.
            disableRefresh();
        }
    }

    private boolean hasBlockedRequest(Set<? extends ApiRequestSpec> requests) {
        // A blocked login counts for every fragment, not just those with a login primary request.
        if (host.isRequestBlocked(LoginRequest.class)) {
            return true;
        }
        for (ApiRequestSpec request : requests) {
            if (host.isRequestBlocked(request.getRequestClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True on the first entry flagged by ApiDataCache.shouldUpdate; refreshContent handles missing
     * entries before reaching this branch.
     */
    private boolean hasStaleData(Set<? extends CachedServiceRequest> requests) {
        for (CachedServiceRequest request : requests) {
            if (ApiDataCache.shouldUpdate(getCacheEntry(request.getCacheClass()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates to the host, which may throw PinLockedException.
     */
    public boolean verifyLockPin(String pin) throws PinLockedException {
        return host.verifyLockPin(pin);
    }

    private void flipToContent() {
        LogCategory.GUI.info("flipToContent");
        flipTo(contentPos);
    }

    private void flipToMessage() {
        LogCategory.GUI.info("flipToMessage");
        flipTo(messagePos);
    }

    private void flipToProgress() {
        LogCategory.GUI.info("flipToProgress");
        flipTo(progressPos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null after a restore. It is saved again until onDestroyView captures the view's
        // state.
        savedState = savedInstanceState;
        // Both request getters are called here, before any view exists, and their results are kept
        // until the next onCreate.
        primaryRequests = getPrimaryRequests();
        serviceNames = new HashSet<>();
        // Each primary request contributes its path, and duplicate paths collapse in the set.
        for (ApiRequestSpec request : primaryRequests) {
            serviceNames.add(request.getPath());
        }
        secondaryRequests = getSecondaryRequests();
    }
}
