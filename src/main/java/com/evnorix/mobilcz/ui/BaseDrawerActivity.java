/*
 * Base activity for screens with an optional navigation drawer, toolbar, swipe-to-refresh area and
 * progress dialog. Screens open from the launching intent in onCreate, views are looked up in
 * onPostCreate, and onResume decides readiness in checkReady. Readiness checks, in order, for a
 * missing login, a PIN lock and a forced update. Only a ready activity registers itself with App
 * and starts the job scheduler, and onPause undoes both and resets readiness. A drawer tap is held
 * in pendingNavId and handled once the drawer has closed. The progress dialog follows whether any
 * request in loadingRequests is queued in App.
 */
package com.evnorix.mobilcz.ui;

import app.api.ApiRequestSpec;
import app.api.ApiRequestTypes;
import app.api.CachedServiceRequest;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.evnorix.mobilcz.R;
import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.core.App;
import com.evnorix.mobilcz.core.RequestResultDispatcher;
import com.evnorix.mobilcz.http.api.request.LoginRequest;

import app.ui.fragment.ChoiceDialogFragment;
import app.ui.fragment.ContentFragment;
import app.ui.fragment.ProgressDialogFragment;
import app.ui.fragment.SettingsFragment;

import app.ui.util.LogCategory;
import app.ui.util.Navigation;
import app.ui.util.SerializableClass;
import app.ui.util.TextFormats;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import service.DataService;
import service.PinLockedException;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Subclasses supply getHomeScreen and clearOutage and may override the protected hooks. The hooks
 * include requiresLogin, isRootActivity, hasUpNavigation, createLoadingRequests and
 * onActivityReady.
 */
public abstract class BaseDrawerActivity extends androidx.appcompat.app.AppCompatActivity implements ChoiceDialogFragment.ResultListener {

    /**
     * Taken from getApplication in onCreate, so any method that uses it directly needs onCreate to
     * have run.
     */
    private App app;
    /**
     * Set either to the force-update dialog built in checkReady or through setDialog;
     * isDialogShowing reads it.
     */
    private androidx.appcompat.app.AlertDialog dialog;
    private DrawerLayout drawerLayout;
    /**
     * Id of the checked drawer item. It is nav_dashboard on a fresh start and read back from
     * "nav_id" on re-creation. Selecting an item in the nav_navigation group updates it, and so
     * does every back stack change.
     */
    private int navId;
    private NavigationView navigationView;
    /**
     * Holds -1 when no drawer tap is waiting. Otherwise it is the tapped item id, which
     * onDrawerClosed hands to onDrawerItemSelected before resetting it to -1.
     */
    private int pendingNavId = -1;
    /**
     * Null outside the resumed state: before the first onResume and again after each onPause.
     * Otherwise checkReady sets it to true or false, and isReady throws while it is null.
     */
    private Boolean ready;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Toolbar toolbar;
    /**
     * Filled in onCreate from createLoadingRequests. Both refreshLoadingState and onRequestEvent
     * iterate it, so they need onCreate to have run first.
     */
    private Set<ApiRequestTypes> loadingRequests;
    private KeyDownListener keyListener;
    /**
     * While true, refreshLoadingState returns at once and leaves the progress dialog as it is.
     */
    private boolean busy = false;

    /**
     * navId must be an item of the drawer menu, because findItem's result is used without a null
     * check.
     */
    private void checkNavItem() {
        navigationView.getMenu().findItem(navId).setChecked(true);
    }

    /**
     * The branches are tried in order and the first match wins. A root activity with no msisdn and
     * a locked app goes to registration, not to PIN entry. Only the final case, with no update
     * pending, sets ready to true. The activity then registers itself with App before
     * onActivityReady runs.
     */
    private void checkReady() {
        if (requiresLogin() && !app.hasMsisdn()) {
            Navigation.openRegistrationWithAlert(this, getText(R.string.error), getText(R.string.relogin_message));
            ready = false;
        } else if (isRootActivity() && app.isLocked()) {
            Navigation.openPinEnter(this);
            ready = false;
        } else if (!App.getInstance().isAppUpdateAvailable()) {
            ready = true;
        } else {
            // A force-update dialog that is already showing is reused, so repeated resumes do not
            // stack dialogs.
            if (dialog == null || !dialog.isShowing()) {
                dialog = Navigation.buildForceUpdateDialog(this);
            }
            ready = false;
        }
        if (ready) {
            getApp().registerListener(this);
            onActivityReady();
        }
    }

    /**
     * Title in navigation drawer header. Default implementation shows the phone number.
     *
     * @return Drawer header title.
     */
    protected CharSequence getHeaderTitle() {
        return TextFormats.formatPhoneNumber(getApp().getMsisdn());
    }

    private void openProfile() {
        Navigation.openManageUsersSettings(this);
    }

    /**
     * Subclasses return true so that a missing msisdn sends the user to registration, both in
     * checkReady and in onReloginNeededEvent.
     */
    protected boolean requiresLogin() {
        return false;
    }

    /**
     * Sets up navigation drawer.
     */
    private void setupNavigationView(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Only items in the nav_navigation group change the checked item. Any item still
                // becomes the pending selection.
                if (menuItem.getGroupId() == R.id.nav_navigation) {
                    navId = menuItem.getItemId();
                }

                pendingNavId = menuItem.getItemId();

                drawerLayout.closeDrawers();
                // The drawer stays locked closed until onDrawerClosed unlocks it, so it cannot
                // reopen before the pending item is handled.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                return true;
            }
        });

        View headerView = navigationView.getHeaderView(0);
        setupDrawerHeader(headerView);
        // Keeps the checked item in step with the screen in content_main after every back stack
        // change. The cast expects only ContentFragment instances in that container.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                ContentFragment fragment = (ContentFragment) getSupportFragmentManager().findFragmentById(R.id.content_main);
                if (fragment != null) {
                    navId = fragment.getNavItemId();
                    checkNavItem();
                }
            }
        });
    }

    private void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * With the default empty set, refreshLoadingState always takes the dismiss branch.
     */
    public Set<ApiRequestTypes> createLoadingRequests() {
        return Collections.emptySet();
    }

    public List<DataService> getAccounts() {
        return getApp().getAccounts();
    }

    public void navigateToHome() {
        openHomeScreen(null, null);
    }

    public void openHomeScreen(Bundle args, androidx.fragment.app.DialogFragment alert) {
        Navigation.reloadFragment(this, args, alert);
    }

    public void showOnHomeScreen(androidx.fragment.app.DialogFragment alert) {
        openHomeScreen(null, alert);
    }

    /**
     * Looks for the fragment tagged "dialog", the same tag showDialog uses, and casts it to
     * ProgressDialogFragment. dismissAllowingStateLoss also works after state has been saved.
     * Returns true only if such a fragment was found.
     */
    public boolean dismissDialogFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) fragmentManager.findFragmentByTag("dialog");
            if (progressDialogFragment != null) {
                progressDialogFragment.dismissAllowingStateLoss();
                return true;
            }
        }
        return false;
    }

    public void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Hides the soft keyboard.
     */
    public void hideKeyboard() {
        // With nothing focused there is no window token to use, so nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows or hides the progress dialog. With loadingRequests holding one request type that App
     * reports as queued, showDialog runs. Once App no longer reports it, the dialog is dismissed.
     */
    public void refreshLoadingState() {
        if (busy) return;
        // An empty set short-circuits, so App is not asked at all.
        if (!loadingRequests.isEmpty() && shouldShowLoading(loadingRequests)) {
            showLoadingDialog();
            LogCategory.GUI.log("onStartLoading");
        } else {
            LogCategory.GUI.log("onStopLoading");
            dismissLoadingDialog();
        }
    }

    public boolean isRequestBlocked(Class<?> requestClass) {
        return getApp().isRequestBlocked(requestClass);
    }

    /**
     * Checks if the dialog is shown.
     *
     * @return <tt>true</tt> if so, <tt>false</tt> otherwise
     */
    public boolean isDialogShowing() {
        return null != dialog && dialog.isShowing();
    }

    public boolean isDrawerOpen() {
        return null != drawerLayout && drawerLayout.isDrawerOpen(Gravity.START);
    }

    public boolean isOnline() {
        return getApp().isOnline();
    }

    public boolean hasOutage() {
        return getApp().hasOutage();
    }

    /**
     * Checks if this is a root activity.
     * Is <tt>false</tt> by default.
     *
     * @return <tt>true</tt> if root activity, <tt>false</tt> otherwise
     */
    protected boolean isRootActivity() {
        return false;
    }

    @Override
    public boolean onDialogResult(int requestCode, int result, Intent data) {
        return false;
    }

    /**
     * Valid only between checkReady in onResume and the next onPause.
     */
    public boolean isReady() {
        if (ready == null) throw new IllegalStateException("isReady can be called only if activity is in resumed state");
        return ready;
    }

    /**
     * True when App reports any of the given request types as queued.
     */
    public boolean shouldShowLoading(Set<? extends ApiRequestSpec> requestClasses) {
        return getApp().hasQueuedRequest(requestClasses);
    }

    /**
     * Receives the item id stored in pendingNavId, called from onDrawerClosed after the drawer has
     * shut.
     */
    protected void onDrawerItemSelected(int position) {
        // no op
    }

    /**
     * Default just syncs the progress dialog with the current queue. Overrides that skip the super
     * call lose that.
     */
    protected void onActivityReady() {
        refreshLoadingState();
    }

    public void clearAutoUpdateKeys() {
        getApp().clearAutoUpdateKeys();
    }

    public void setAutoUpdateKeys(Set<String> paths) {
        getApp().setAutoUpdateKeys(paths);
    }

    public void showLoadingDialog() {
        showDialog();
    }

    public void dismissLoadingDialog() {
        dismissDialogFragment();
    }

    public boolean verifyLockPin(String pin) throws PinLockedException {
        return getApp().verifyLockPin(pin);
    }

    public void registerSubscriber(Object subscriber) {
        getApp().registerListener(subscriber);
    }

    public void setDialog(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Sets swipe refresh listener; a <tt>null</tt> listener disables the swipe refresh widget.
     * @param refreshListener Swipe refresh listener.
     */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(refreshListener != null);
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
        }
    }

    /**
     * The title defaults to getHeaderTitle. With READ_CONTACTS granted and a contact found for the
     * msisdn, it becomes two lines: the name, then the formatted number in parentheses. An empty
     * lookup result keeps the default.
     */
    protected void setupDrawerHeader(View headerView) {
        AppCompatTextView titleText = headerView.findViewById(R.id.txt_nav_drawer_header);
        titleText.setText(getHeaderTitle());

        int permission = androidx.core.content.ContextCompat.checkSelfPermission(getApp().getApplicationContext(), android.Manifest.permission.READ_CONTACTS);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            String contactName = SettingsFragment.lookupContactName(getApp().getMsisdn(), getApp().getApplicationContext());
            if (contactName.isEmpty() == false) {
                String number = TextFormats.formatPhoneNumber(getApp().getMsisdn());
                titleText.setText(contactName + "\n" + '(' + number + ')');
            }
        }

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfile();
            }
        });

    }

    /**
     * Adds a ProgressDialogFragment only when none tagged "dialog" exists, so repeated calls still
     * show just one.
     */
    public void showDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null && fm.findFragmentByTag("dialog") == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ProgressDialogFragment newFragment = new ProgressDialogFragment();
            newFragment.show(ft, "dialog");
        }
    }

    /**
     * Checks if this activity supports navigation to parent activity.
     * Is <tt>false</tt> by default.
     *
     * @return <tt>true</tt> if main activity has navigation to parent activity, <tt>false</tt> otherwise
     */
    protected boolean hasUpNavigation() {
        return false;
    }

    /**
     * The openScreen methods go through Navigation.replaceFragmentClearingBackStack. The
     * navigateToScreen methods below use Navigation.replaceFragment and pass no alert.
     */
    public void openScreen(Class<? extends ContentFragment> screenClass) {
        openScreenWithArgs(screenClass, null, null);
    }

    public void navigateToScreen(Class<? extends ContentFragment> screenClass) {
        Navigation.replaceFragment(this, screenClass, null, null);
    }

    public void openScreenWithArgs(Class<? extends ContentFragment> screenClass, Bundle args, androidx.fragment.app.DialogFragment alert) {
        Navigation.replaceFragmentClearingBackStack(this, screenClass, args, alert);
    }

    public void navigateToScreenWithArgs(Class<? extends ContentFragment> screenClass, Bundle args) {
        Navigation.replaceFragment(this, screenClass, args, null);
    }

    public void unregisterSubscriber(Object subscriber) {
        getApp().unregisterListener(subscriber);
    }

    public void setLockValidity(int validity) {
        getApp().setLockValidity(validity);
    }

    public void reloadRequests(Set<? extends CachedServiceRequest> cacheRequests) {
        // Login and each listed request leave the error back-off and their cached data turns
        // outdated; the requests that are due are then sent.
        app.clearRequest(LoginRequest.class);
        for (CachedServiceRequest request : cacheRequests) {
            app.clearRequest(request.getRequestClass());
            app.markCacheOutdated(request.getCacheClass());
        }
        // Runs after every listed request has been cleared and marked outdated, so the dispatch
        // sees the reset state.
        app.dispatchPendingRequests();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first. With exactly one back stack entry, the
        // activity finishes if the home screen is shown and otherwise goes home. Any other count
        // uses the default back behaviour.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            if (count == 1) {
                // Expects a fragment in content_main whenever one entry is on the back stack,
                // since the result is dereferenced directly.
                if (fragmentManager.findFragmentById(R.id.content_main).getClass().equals(getHomeScreen())) {
                    finish();
                } else {
                    navigateToHome();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (App) getApplication();

        // Navigation runs only on a fresh start. On re-creation only navId is read back from the
        // saved state.
        if (savedInstanceState == null) {
            navId = R.id.nav_dashboard;

            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                navigateToHome();
            } else {
                // The intent may carry four extras: a screen class in "navigation_fragment",
                // arguments in "navigation_args", and an optional alert in "alert_title" and
                // "alert_message". Each may be absent.
                SerializableClass contentFragment = (SerializableClass) extras.getSerializable("navigation_fragment");
                Bundle args = extras.getBundle("navigation_args");
                CharSequence alertTitle = extras.getCharSequence("alert_title");
                CharSequence alertMessage = extras.getCharSequence("alert_message");

                ChoiceDialogFragment alert = null;
                // An alert is built only when a message is present. The title may still be null.
                if (alertMessage != null) {
                    alert = createAlertBuilder()
                            .setTitle(alertTitle)
                            .setMessage(alertMessage)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .setPositiveButton(R.string.close)
                            .build();
                }

                // Without "navigation_fragment", the args go to the home path through
                // openHomeScreen. Otherwise the back stack is cleared for the given screen.
                if (contentFragment == null) {
                    openHomeScreen(args, alert);
                } else {
                    openScreenWithArgs(contentFragment.getClazz(), args, alert);
                }
            }
        } else {
            navId = savedInstanceState.getInt("nav_id", R.id.nav_dashboard);
        }

        // Set here so the set exists before onResume can reach refreshLoadingState through
        // onActivityReady.
        loadingRequests = createLoadingRequests();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The registered listener gets the key first. When it returns true, the framework's
        // handling is skipped.
        return (keyListener != null && keyListener.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // App is told of the pause in every case. Unregistering and stopping the scheduler happen
        // only if onResume found the activity ready, mirroring what it started.
        app.onAppPaused(isRootActivity());
        if (ready) {
            getApp().unregisterListener(this);
            app.getJobScheduler().stop();
        }
        // Resetting to null makes isReady throw until the next onResume.
        ready = null;
        dismissDialogFragment();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Each view is optional and looked up after the content view exists. Missing views just
        // skip their setup.
        swipeRefreshLayout = findViewById(R.id.lay_swipe_refresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_primary);
        }

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // The navigation view is set up only when a toolbar exists, so layouts without a
            // toolbar get no drawer menu handling.
            navigationView = findViewById(R.id.nav_view);
            if (navigationView != null) {
                setupNavigationView(navigationView);
                checkNavItem();
            }
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.theme_primary_dark));

            DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

                @Override
                public void onDrawerStateChanged(int newState) {
                    // ignore
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // ignore
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    invalidateOptionsMenu();
                    // Hides any open keyboard so it does not sit over the drawer.
                    hideKeyboard();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    invalidateOptionsMenu();
                    // Undoes the lock set when an item was tapped, then handles that deferred
                    // item.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    if (pendingNavId != -1) {
                        onDrawerItemSelected(pendingNavId);
                        pendingNavId = -1;
                    }
                }
            };

            drawerLayout.setDrawerListener(drawerListener);
        } else {
            // Without a drawer layout, a toolbar in a screen with up navigation gets an up icon
            // that finishes the activity. The return skips the drawer icon setup below.
            if (toolbar != null && hasUpNavigation()) {
                toolbar.setNavigationIcon(R.drawable.ic_up);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            return;
        }

        if (toolbar == null) return;

        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    public void onReloginNeededEvent(RequestResultDispatcher.ReloginNeededEvent event) {
        // Repeats the login check from checkReady but leaves ready unchanged.
        if (requiresLogin() && !app.hasMsisdn()) {
            Navigation.openRegistrationWithAlert(this, getText(R.string.error), getText(R.string.relogin_message));
        }
    }

    /**
     * It checks whether current request triggers loading on screen. If so it refreshes the loading state.
     *
     * @param event Request result.
     */
    public void onRequestEvent(RequestResultDispatcher.RequestResult event) {
        // Matches the exact request class, so a subclass of a watched request type does not
        // trigger a refresh. The loop stops at the first match.
        Class<?> clazz = event.getRequest().getClass();
        for (ApiRequestTypes requestType : loadingRequests) {
            if (clazz.equals(requestType.getRequestClass())) {
                refreshLoadingState();
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // App hears of the resume before readiness is decided.
        app.onAppResumed(isRootActivity());

        checkReady();

        if (drawerLayout != null) {
            // Unlocks a drawer that may still be locked closed from a tap made before the pause.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        // The scheduler starts only when checkReady found the activity ready. onPause stops it
        // under the same condition.
        if (isReady()) {
            app.getJobScheduler().start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a navigation view exists. Otherwise onCreate falls back to
        // nav_dashboard.
        if (navigationView != null) outState.putInt("nav_id", navId);
    }

    /**
     * @see ViewPumpContextWrapper#wrap(Context)
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Uses request code -1 for alerts that need no result handling. createAlertBuilderFor passes a
     * caller's code instead. The default onDialogResult returns false for every result.
     */
    public ChoiceDialogFragment.Builder createAlertBuilder() {
        return new ChoiceDialogFragment.Builder(this, -1);
    }

    public ChoiceDialogFragment.Builder createAlertBuilderFor(int requestCode) {
        return new ChoiceDialogFragment.Builder(this, requestCode);
    }

    public abstract void clearOutage();

    /**
     * onBackPressed compares the shown screen's class with this one to decide whether back
     * finishes the activity.
     */
    public abstract Class<? extends ContentFragment> getHomeScreen();

    public long getLockTimeRemaining(){ return getApp().getLockTimeRemaining();}

    protected App getApp() {
        return app;
    }

    public ApiDataCache getApiCache() {
        return getApp().getApiCache();
    }

    public int getLockValidity() {
        return getApp().getLockValidity();
    }

    public String getMsisdn() {
        return getApp().getMsisdn();
    }

    /**
     * Holds a single listener. A new call replaces the previous one, and null removes it.
     */
    public void setKeyDownListener(KeyDownListener keyListener) {
        this.keyListener = keyListener;
    }

    public interface KeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
