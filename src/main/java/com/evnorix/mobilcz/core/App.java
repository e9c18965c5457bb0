/*
 * Holds the app-wide state: encrypted preferences and an API cache opened with a device id, the
 * request manager that sends API calls and logs in again, an error tracker per request class, the
 * network state and the pin lock. Screens call the public methods to send requests. Each success,
 * completion or failure comes back through the listener callbacks, which update the cache and
 * tracker, run dispatchPendingRequests and then post a result event on the bus.
 * dispatchPendingRequests refreshes stale cache entries for the keys set by setAutoUpdateKeys, but
 * only while the app is in the foreground, unlocked, online, without an outage and holding a
 * subscription list. onCreate must run first, because it opens storage before anything reads prefs
 * or builds an API client.
 */
package com.evnorix.mobilcz.core;

import app.api.ApiClientConfig;
import app.api.ApiEndpoints;
import app.api.ApiErrorException;
import app.api.ApiRequestSpec;
import app.api.ReloginManager;
import app.api.ServiceUnavailableException;
import base.BaseApplication;
import io.github.inflationx.viewpump.ViewPump;
import jobs.AppJobController;
import jobs.ServerConfigJob;
import legacy.LegacyPrefs;
import com.squareup.otto.Bus;
import service.ConnectionStatus;
import service.DataService;
import service.OutageInfo;
import service.PinLockedException;
import session.SessionManager;
import state.StateHolder;
import storage.EncryptedStorage;
import storage.PlainStorage;
import app.support.ContextUtils;
import app.ui.util.DeviceUtils;
import app.ui.util.ErrorBackoffTracker;
import app.ui.util.JsonConfig;
import app.ui.util.LegacyPreferencesMigrator;
import app.ui.util.LogCategory;
import app.ui.util.MainThreadLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.cache.Cacheable;
import com.evnorix.mobilcz.cache.CallViewerCacheEntry;
import com.evnorix.mobilcz.cache.CreditCacheEntry;
import com.evnorix.mobilcz.cache.DataRoamingLimitStatusCacheEntry;
import com.evnorix.mobilcz.cache.OcpStatusBundleCacheEntry;
import com.evnorix.mobilcz.cache.OcpStatusCreditCacheEntry;
import com.evnorix.mobilcz.cache.StatusCacheEntry;
import com.evnorix.mobilcz.cache.SubscriptionProfileListCacheEntry;
import com.evnorix.mobilcz.cache.UsageCacheEntry2;
import com.evnorix.mobilcz.http.ApiConfig;
import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.HttpRequest;
import com.evnorix.mobilcz.http.JsonApiRequest;
import com.evnorix.mobilcz.http.RequestListener;
import com.evnorix.mobilcz.http.ServerConfig;
import com.evnorix.mobilcz.http.api.model.ApiErrorData;
import com.evnorix.mobilcz.http.api.model.AppVersion;
import com.evnorix.mobilcz.http.api.model.PaymentData;
import com.evnorix.mobilcz.http.api.model.ServiceOverview;
import com.evnorix.mobilcz.http.api.model.Subscriber;
import com.evnorix.mobilcz.http.api.model.SubscriberList;
import com.evnorix.mobilcz.http.api.model.TargetContext;
import com.evnorix.mobilcz.http.api.model.TargetType;
import com.evnorix.mobilcz.http.api.model.TransactionStatus;
import com.evnorix.mobilcz.http.api.model.TransactionStatusType;
import com.evnorix.mobilcz.http.api.request.APIResponseData;
import com.evnorix.mobilcz.http.api.request.ApiRequest;
import com.evnorix.mobilcz.http.api.request.ApiWriteRequest;
import com.evnorix.mobilcz.http.api.request.BundleActivateRequest;
import com.evnorix.mobilcz.http.api.request.BundleActivateResponseData;
import com.evnorix.mobilcz.http.api.request.BundleDeactivateRequest;
import com.evnorix.mobilcz.http.api.request.BundleDeactivateResponseData;
import com.evnorix.mobilcz.http.api.request.CallViewerListRequest;
import com.evnorix.mobilcz.http.api.request.CreateBundleTransactionRequest;
import com.evnorix.mobilcz.http.api.request.CreateCreditTransactionRequest;
import com.evnorix.mobilcz.http.api.request.CreateTopUpTransactionRequest;
import com.evnorix.mobilcz.http.api.request.CreditRequest;
import com.evnorix.mobilcz.http.api.request.CustomerProfileRequest;
import com.evnorix.mobilcz.http.api.request.DataRoamingLimitResetRequest;
import com.evnorix.mobilcz.http.api.request.DataRoamingLimitStatusRequest;
import com.evnorix.mobilcz.http.api.request.EventType;
import com.evnorix.mobilcz.http.api.request.GetAccountValuesRequest;
import com.evnorix.mobilcz.http.api.request.LoginRequest;
import com.evnorix.mobilcz.http.api.request.OcpDeactivateRequest;
import com.evnorix.mobilcz.http.api.request.OcpDeactivateResponseData;
import com.evnorix.mobilcz.http.api.request.OcpStatusBundlesRequest;
import com.evnorix.mobilcz.http.api.request.OcpStatusCreditRequest;
import com.evnorix.mobilcz.http.api.request.OcpStatusCreditResponseData;
import com.evnorix.mobilcz.http.api.request.OcpStatusRequest;
import com.evnorix.mobilcz.http.api.request.PaymentPreloadRequest;
import com.evnorix.mobilcz.http.api.request.ServerConfigRequest;
import com.evnorix.mobilcz.http.api.request.ServerConfigResponseData;
import com.evnorix.mobilcz.http.api.request.SetAccountValuesRequest;
import com.evnorix.mobilcz.http.api.request.SmsLoginRequest;
import com.evnorix.mobilcz.http.api.request.SmsObtainRequest;
import com.evnorix.mobilcz.http.api.request.StatusRequest;
import com.evnorix.mobilcz.http.api.request.SubscriptionProfileListRequest;
import com.evnorix.mobilcz.http.api.request.TransactionStatusRequest;
import com.evnorix.mobilcz.http.api.request.TransactionStatusResponseData;
import com.evnorix.mobilcz.http.api.request.UsageRequest2;
import com.evnorix.mobilcz.ui.DashboardActivity;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Implements the three request manager callbacks: the relogin listener that hears token refresh
 * results, the listener for every request outcome, and the provider of login requests built from
 * the stored msisdn and token. onCreate hands this object to the manager for these roles.
 */
public class App extends BaseApplication implements ReloginManager.ReloginListener, RequestListener, ReloginManager.LoginRequestProvider {

    /**
     * Set at the start of onCreate, so getInstance returns null until the application has been
     * created.
     */
    private static App instance;
    /**
     * Number of days the charged-items request looks back from today. It is also the oldest day a
     * custom periodStart may name.
     */
    public static int historyDays = 60;
    /**
     * Selects the event type filter for the charged-items request. The values 1 to 8 each pick one
     * type, and any other value, including the default 0, sends no filter.
     */
    public static int eventFilterType;
    public static DateTime today;
    /**
     * Runs once at class load. The assignment to today inside this initializer must happen before
     * periodEnd reads it below. With the defaults, periodStart is today at midnight minus 60 days,
     * where today is UTC now plus three hours, cut back to midnight.
     */
    public static DateTime periodStart = (today = DateTime.now(DateTimeZone.UTC).plusHours(3).withTime(0, 0, 0, 0)).minusDays(historyDays).withTime(0, 0, 0, 0);
    public static DateTime periodEnd = today.withTime(23, 59, 59, 0);
    /**
     * Paging token for the charged-items request. It is sent only when hasContinueString is true.
     */
    public static String continueString = "";
    public static boolean hasContinueString = false;
    public static boolean addingAccount = false;
    public static boolean deactivatePending = false;
    public static boolean activatePending = false;
    public static boolean useBundleOrderForm = true;
    public static boolean firstLoginSkipped = false;
    public static boolean ocpSupported = true;
    public static boolean smsRegistration = false;
    public static boolean useCreditForm = false;
    private SessionManager sessionManager;
    private String deviceId;
    private UserListStore accountManager;
    private PlainStorage publicStorage;
    private EncryptedStorage prefs;
    private ApiDataCache apiCache;
    private ReloginManager requestManager;
    /**
     * Error record for each request class, keyed by class name. A blocked key stops auto update
     * for that class, and a blocked login class stops all auto updates.
     */
    private ErrorBackoffTracker requestTracker;
    private NetworkReceiver networkReceiver;
    /**
     * Null until the first check, then ONLINE or OFFLINE. Only updateNetworkState writes it.
     */
    private ConnectionStatus networkState;
    private String msisdn;
    /**
     * Index from 0 to 3 into the lock spans of getValidityMillis, loaded from prefs in onCreate.
     */
    private int lockValidity;
    private FirebaseAnalytics analytics;
    private ServerConfig serverConfig;
    private Bus eventBus;
    /**
     * Written by onAppPaused and onAppResumed. Auto updates run only while it is true.
     */
    private boolean inForeground;
    /**
     * Endpoint keys whose cache entries auto update keeps fresh. Null means no keys are watched.
     */
    private Set<String> autoUpdateKeys;
    /**
     * Starts locked, so no auto update runs until markUnlocked is called through unlock or
     * completeLogin.
     */
    private boolean locked = true;
    /**
     * Uptime in milliseconds when the app was last unlocked, or last paused while unlocked. The
     * value -1 means unset.
     */
    private long lastActiveMillis = -1L;
    /**
     * Set by onOutageError only when the outage has a period.
     */
    private OutageInfo outage;
    private AppJobController jobScheduler;
    private StateHolder stateHolder = new StateHolder();

    public static App getInstance() {
        return instance;
    }

    /**
     * Resolves the device id and opens both encrypted storages with it. It then clears any storage
     * that is not intact, and copies legacy login values into prefs only when both storages are
     * intact. deviceId, prefs and apiCache are assigned at the end, and every later step of
     * onCreate depends on them.
     */
    private void initStorage(Context context) {
        // Plain storage holds the device id.
        publicStorage = new PlainStorage(context, "public");
        // When a legacy snapshot exists, its id is used instead of the stored one, even when that
        // id is null; in that case a new id is created below.
        LegacyPrefs.Snapshot legacy = LegacyPrefs.load(context);
        String deviceId;
        if (legacy != null) {
            // backward compatibility device id
            deviceId = legacy.getDeviceId();
        } else {
            deviceId = publicStorage.getString("device_id", null);
        }

        boolean deviceIdCreated = false;
        // A new random id is stored at once, so later launches reuse it. deviceIdCreated goes into
        // the corruption report below.
        if (deviceId == null) {
            deviceId = DeviceUtils.randomUuid();
            publicStorage.set("device_id", deviceId);
            deviceIdCreated = true;
        }

        // Private storage to store encrypted preferences (token, lock pin)
        EncryptedStorage storagePrefs = new EncryptedStorage(context, "prefs", deviceId);

        // Private storage to store encrypted cache
        EncryptedStorage storageCache = new EncryptedStorage(context, "cache", deviceId);

        // Both checks run before either storage is cleared, so the report records the state found
        // on disk.
        boolean storagePrefsOk = storagePrefs.isIntact();
        boolean storageCacheOk = storageCache.isIntact();
        // When prefs are not intact, the cache is cleared too, even if it passed its check. A
        // failure of the cache alone leaves prefs untouched.
        if (!storagePrefsOk) {
            // Need to clear both storages if corrupted.
            storagePrefs.clear();
            storageCache.clear();

            // Log exception for further analysis.
            String description = String.format("Storage corrupted deviceIdCreated:%b, storagePrefsOk:%b, storageCacheOk:%b", deviceIdCreated, storagePrefsOk, storageCacheOk);
            FirebaseCrashlytics.getInstance().recordException(new Exception(description));
        } else if (!storageCacheOk) {
            storageCache.clear();
            // Log storage issue.
            String description = String.format("Storage corrupted deviceIdCreated:%b, storagePrefsOk:%b, storageCacheOk:%b", deviceIdCreated, storagePrefsOk, storageCacheOk);
            FirebaseCrashlytics.getInstance().recordException(new Exception(description));
        } else {
            if (legacy != null) {
                String msisdn  = legacy.getMsisdn();
                String token   = legacy.getToken();
                String lockPin = legacy.getLockPin();
                Integer lockValidity = legacy.getLockValidity();
                PlainStorage.Editor editor = storagePrefs.edit();

                // The login values move as a set: if msisdn, token or lock pin is null, none of
                // the three is copied.
                if (msisdn != null && token != null && lockPin != null) {
                    editor.put("msisdn", msisdn).put("token", token).put("lock_pin", lockPin);
                }

                //noinspection ConstantConditions
                if (lockValidity != -1) {
                    editor.put("lock_validity", lockValidity);
                }

                editor.apply();
            }
        }

        // Assigned last, after any clearing, so the cache wraps the storage in its final state.
        this.deviceId   = deviceId;
        this.prefs      = storagePrefs;
        this.apiCache   = new ApiDataCache(storageCache);
    }

    /**
     * Derived from the device id, so it is valid only after initStorage has run. createApiClient
     * uses it.
     */
    public String getPackageKey() {
        return ApiEndpoints.toPackageKey(deviceId);
    }

    /**
     * True only when the cache entry for the class needs an update, the request class is not
     * already queued, and the error tracker does not block it. The queued check keeps repeated
     * dispatch calls from sending duplicates.
     */
    private <
        ServiceData,
        Entry extends ApiDataCache.APICacheEntry<ServiceData>,
        ResponseData extends APIResponseData<ServiceData>
    > boolean shouldAutoUpdate(Class<Entry> entryClass, Class<? extends ApiRequest<ResponseData>> requestClass) {
        Entry entry = apiCache.get(entryClass);
        boolean queued = requestManager.isQueued(requestClass);
        boolean blocked = isRequestBlocked(requestClass);

        return ApiDataCache.shouldUpdate(entry) && !queued && !blocked;
    }

    /**
     * Applies the same three checks as shouldAutoUpdate, for the endpoint keys that map one-to-one
     * to a request.
     */
    private <
        ServiceData,
        Entry extends ApiDataCache.APICacheEntry<ServiceData>,
        ResponseData extends APIResponseData<ServiceData>
    > boolean shouldAutoUpdateKeyed(Class<Entry> entryClass, Class<? extends ApiRequest<ResponseData>> requestClass, String key) {
        Entry entry = apiCache.get(entryClass);
        boolean queued = requestManager.isQueued(requestClass);
        boolean blocked = isRequestBlocked(requestClass);

        return ApiDataCache.shouldUpdate(entry) && !queued && !blocked;
    }

    /**
     * Builds the refresh list for dispatchPendingRequests. A blocked login class gives an empty
     * list, and so does a null key set.
     */
    private List<HttpRequest> collectAutoUpdateRequests() {
        List<HttpRequest> requests = new ArrayList<>();
        if (isRequestBlocked(LoginRequest.class)) {
            return requests;
        }

        if (autoUpdateKeys != null) {
            addAutoUpdateRequests(autoUpdateKeys, requests);
        }

        LogCategory.API.info("auto update requests:" + requests.toString());
        return requests;
    }

    /**
     * Keys that match no branch here add nothing. Each request is built with createTargetContext,
     * which throws when no subscription list is cached. dispatchPendingRequests reaches this
     * method only after canAutoUpdate has confirmed that entry exists.
     */
    private void addAutoUpdateRequests(Set<String> keys, List<HttpRequest> requests) {
        // Each watched endpoint key maps to the request that refreshes its cache entry.
        for (String key : keys) {
            if (key.equals(ApiEndpoints.PREPAID_CREDIT_PATH)) {
                if (shouldAutoUpdateKeyed(CreditCacheEntry.class, CreditRequest.class, ApiEndpoints.PREPAID_CREDIT_PATH)) {
                    requests.add(new CreditRequest("https://selfcare.example/selfcare-api", createTargetContext()));
                    continue;
                }
            } else if (key.equals(ApiEndpoints.WHOLESALE_BUNDLE_STATUS_PATH)) {
                if (shouldAutoUpdateKeyed(StatusCacheEntry.class, StatusRequest.class, ApiEndpoints.WHOLESALE_BUNDLE_STATUS_PATH)) {
                    requests.add(new StatusRequest("https://selfcare.example/selfcare-api", createTargetContext()));
                    continue;
                }
            } else if (key.equals(ApiEndpoints.DASHBOARD_USAGE_PATH)) {
                if (shouldAutoUpdateKeyed(UsageCacheEntry2.class, UsageRequest2.class, ApiEndpoints.DASHBOARD_USAGE_PATH)) {
                    requests.add(new UsageRequest2("https://selfcare.example/selfcare-api", createTargetContext()));
                    continue;
                }
            } else if (key.equals(ApiEndpoints.DATA_ROAMING_STATUS_PATH)) {
                if (shouldAutoUpdateKeyed(DataRoamingLimitStatusCacheEntry.class, DataRoamingLimitStatusRequest.class, ApiEndpoints.DATA_ROAMING_STATUS_PATH)) {
                    requests.add(new DataRoamingLimitStatusRequest("https://selfcare.example/selfcare-api", createTargetContext()));
                }
            } else if (key.equals(ApiEndpoints.OCP_STATUS_PATH)) {
                // The status key checks two cache entries separately. It can add zero, one or two
                // requests, each with its own merchant id.
                if (shouldAutoUpdate(OcpStatusCreditCacheEntry.class, OcpStatusCreditRequest.class)) {
                    OcpStatusRequest<OcpStatusCreditResponseData> request = new OcpStatusCreditRequest("https://selfcare.example/selfcare-api", createTargetContext());
                    request.setMerchantId("<CREDIT_MERCHANT_ID>");
                    requests.add(request);
                }

                if (shouldAutoUpdate(OcpStatusBundleCacheEntry.class, OcpStatusBundlesRequest.class)) {
                    OcpStatusRequest request = new OcpStatusBundlesRequest("https://selfcare.example/selfcare-api", createTargetContext());
                    request.setMerchantId("<BUNDLE_MERCHANT_ID>");
                    requests.add(request);
                }
            } else if (key.equals(ApiEndpoints.CHARGED_ITEMS_PATH)) {
                // The default range covers the last historyDays days through the end of today. A
                // valid custom period from the static fields then replaces it.
                if (shouldAutoUpdate(CallViewerCacheEntry.class, CallViewerListRequest.class)) {
                    CallViewerListRequest request = new CallViewerListRequest("https://selfcare.example/selfcare-api", createTargetContext());
                    // default filter
                    request.setDateFrom(today.minusDays(historyDays).withTime(0, 0, 0, 0));
                    request.setDateTo(today.withTime(23, 59, 59, 0));

                    // The custom period applies only if periodEnd is after periodStart and
                    // periodStart lies within historyDays of today. With the defaults, periodStart
                    // equals today minus 60 days at midnight, one millisecond past the lower
                    // bound, so the check passes. A periodStart 61 days back fails, and the
                    // default range stays.
                    if (periodEnd.withTime(23, 59, 59, 0).isAfter(periodStart.withTime(0,0,0,0)) && periodStart.withTime(0,0,0,0).isAfter(today.minusDays(historyDays).minus(1))) {
                        request.setDateFrom(periodStart);
                        request.setDateTo(periodEnd.withTime(23, 59, 59, 0));
                    }

                    if (hasContinueString) {
                        request.setContinueString(continueString);
                    }
                    // Each call asks for at most 100 records. Further pages come through the
                    // continue string.
                    request.setMaxRecords(100);

                    // Values outside 1 to 8 leave the event filter unset.
                    switch (eventFilterType) {
                        case 1:
                            request.setEventFilter(Collections.singleton(EventType.VOICE));
                            break;
                        case 2:
                            request.setEventFilter(Collections.singleton(EventType.DATA));
                            break;
                        case 3:
                            request.setEventFilter(Collections.singleton(EventType.SMS));
                            break;
                        case 4:
                            request.setEventFilter(Collections.singleton(EventType.MMS));
                            break;
                        case 5:
                            request.setEventFilter(Collections.singleton(EventType.ROAMING));
                            break;
                        case 6:
                            request.setEventFilter(Collections.singleton(EventType.AUDIOTEX));
                            break;
                        case 7:
                            request.setEventFilter(Collections.singleton(EventType.RECHARGING));
                            break;
                        case 8:
                            request.setEventFilter(Collections.singleton(EventType.OTHER));
                            break;
                    }

                    requests.add(request);
                }
            }
        }
    }

    /**
     * Records a failure under the class name key. Whether the class becomes blocked depends on the
     * tracker.
     */
    private void trackRequest(Class<?> requestClass) {
        if (requestClass == null) {
            throw new IllegalArgumentException("class name cannot be null");
        }

        requestTracker.recordError(classKey(requestClass));
    }

    /**
     * Builds a new client config on each call. onCreate makes two: one for the request manager and
     * one for the server config job.
     */
    private ApiConfig createApiClient() {
        return new ApiClientConfig(getApplicationContext(), getPackageKey());
    }

    /**
     * The uptime is stamped when unlocking, so onAppResumed measures validity from this moment.
     */
    private void markUnlocked() {
        lastActiveMillis = SystemClock.uptimeMillis();
        locked = false;
    }

    /**
     * The -1 sentinel shared by lock, onAppResumed and the initial value of lastActiveMillis.
     */
    private long getUnsetTime() {
        return -1;
    }

    private boolean isInForeground() {
        return inForeground;
    }

    /**
     * The class name keys the error tracker, so all requests of one class share a single record.
     */
    private String classKey(Class<?> clazz) {
        return clazz.getName();
    }

    private String getToken() {
        return prefs.getString("token", null);
    }

    private void saveToken(String token) {
        prefs.set("token", token);
    }

    /**
     * Runs once per version string. The stored marker starts empty, so a fresh install or any
     * version change sends one server config request and then stores the current version.
     */
    protected void checkAppUpdate() {
        String status = prefs.getString("isAfterAppUpdated", "");
        String currentVersion = "2.0.22";
        if (!status.equals(currentVersion)) {
            requestManager.send(new ServerConfigRequest("https://selfcare.example/app-aktualizace"));
            prefs.set("isAfterAppUpdated", currentVersion);
        }
    }

    /**
     * A missing key, or any failure while reading or parsing, gives the default config. On a
     * failure the stored value is removed first, so the bad JSON is not read again.
     */
    private ServerConfig loadServerConfig(EncryptedStorage storage) {
        try {
            String json = storage.getString("server_config", null);
            if (json != null) {
                return JsonConfig.gson.fromJson(json, ServerConfig.class);
            }
        } catch (Throwable ex) {
            storage.removeKey("server_config");
        }

        return createDefaultServerConfig();
    }

    /**
     * Stores the whole config as JSON. loadServerConfig reads it back on the next launch.
     */
    private void saveServerConfig(EncryptedStorage storage, ServerConfig serverConfig) {
        storage.set("server_config", JsonConfig.gson.toJson(serverConfig));
    }

    /**
     * A second call while the receiver is registered does nothing. onAppResumed registers it and
     * onAppPaused unregisters it, so changes in the background are not seen until the next check.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver != null) {
            return;
        }

        networkReceiver = new NetworkReceiver();
        IntentFilter intent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intent);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver == null) {
            return;
        }

        unregisterReceiver(networkReceiver);
        networkReceiver = null;
    }

    /**
     * Returns true only when the status differs from the stored one, so the first call, while
     * networkState is null, always returns true. A network that is still connecting counts as
     * online.
     */
    private boolean updateNetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        ConnectionStatus connectionStatus;
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            connectionStatus = ConnectionStatus.ONLINE;
        } else {
            connectionStatus = ConnectionStatus.OFFLINE;
        }

        if (networkState == connectionStatus) {
            return false;
        }

        networkState = connectionStatus;
        return true;
    }

    /**
     * Order matters here. Storage must exist before an API client is built, because the package
     * key comes from the device id. It must also exist before the server config, msisdn and lock
     * validity are read from prefs. The request manager starts last, after checkAppUpdate may have
     * handed it a request.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance works for any code that onCreate calls.
        instance = this;

        analytics = FirebaseAnalytics.getInstance(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        ContextUtils.initialize(this);

        initStorage(getApplicationContext());

        // The manager and the tracker are created before any request is sent, because every
        // callback uses both.
        requestManager = new ReloginManager(createApiClient(), this, this);
        requestTracker = new ErrorBackoffTracker();
        eventBus = new MainThreadLogger();
        requestManager.addListener(this);

        jobScheduler = new AppJobController(prefs, this);
        jobScheduler.schedule(1, new ServerConfigJob(createApiClient()));

        this.serverConfig = loadServerConfig(prefs);
        this.msisdn = prefs.getString("msisdn", null);
        // Defaults to index 0, the shortest lock span in getValidityMillis.
        this.lockValidity = prefs.getInt("lock_validity", 0);

        sessionManager = new SessionManager(this);
        accountManager = new UserListStore(this, prefs);

        // Calligraphy applies the default font while layouts are inflated.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                        .setFontAttrId(com.evnorix.mobilcz.R.attr.fontPath)
                        .build()))
                .build());

        // Drops an expired pin lock stamp.
        getLockTimeRemaining();
        // Migrating older cached data needs apiCache, which initStorage has just set.
        LegacyPreferencesMigrator.migrate(this, apiCache);

        checkAppUpdate();
        requestManager.start();
    }

    /**
     * Changes the config object held in the field, then saves it. The android version counts as
     * changed only when the response carries a non-null value other than -1 that differs from the
     * stored one. The update event is posted only when the version changed and is above the
     * installed version code.
     */
    public void applyServerConfig(ServerConfigResponseData response) {
        ServerConfig serverConfig = getServerConfig();
        LogCategory.COMMON.info("server config old:%s", serverConfig);

        boolean changed = false;
        AppVersion data = response.getAppVersion();
        if (data != null) {
            Integer android = data.getAndroid();
            if (android != null && !android.equals(-1) && serverConfig.getAndroidVersion() != android) {
                serverConfig.setAndroidVersion(android);
                changed = true;
            }
        }

        // These three values and the banner are overwritten on every call, with null when the
        // response lacks them. The settings below keep their old values when the response leaves
        // them out.
        serverConfig.setRoamingPrices(response.getRoamingPrices());
        serverConfig.setActualMessages(response.getActualMessages());
        serverConfig.setAdditionalInfos(response.getAdditionalInfos());

        if (response.getOcp() != null) {
            serverConfig.setAllowOcp(response.getOcp().getAllowOCP());
        }

        serverConfig.setBanner(response.getBannerLite() != null ? response.getBannerLite().getAndroidBanner() : null);

        if (response.getBenefits() != null) {
            serverConfig.setAllowChooseRechargingBenefit(response.getBenefits().getAllowChooseRechargingBenefit());
        }

        if (response.getConfigurationFileValidity() != null) {
            serverConfig.setConfigurationFileValidity(response.getConfigurationFileValidity());
        }

        if (response.getPayments().getAllowAndroidPayment() != null) {
            serverConfig.setAllowAndroidPayment(response.getPayments().getAllowAndroidPayment());
        }

        LogCategory.COMMON.info("server config new:%s, versionChanged:%b", serverConfig, changed);
        if (changed && isAppUpdateAvailable() && (isAppUpdateAvailable())) {
            eventBus.post(new RequestResultDispatcher.AppUpdateNeededEvent());
        }

        // Saved even when nothing changed, so the stored JSON always matches the last response.
        saveServerConfig(prefs, serverConfig);
    }

    /**
     * Protected, so a subclass can supply other defaults. Used when no stored config can be
     * loaded.
     */
    protected ServerConfig createDefaultServerConfig() {
        return new ServerConfig(1);
    }

    /**
     * Returns true on a match and clears the attempt counters. On a mismatch it counts the
     * attempt, and every fifth miss in a row stamps a lock and throws instead of returning false.
     * It does not check an active lock stamp itself; getLockTimeRemaining reports that.
     */
    public boolean verifyLockPin(String pin) throws PinLockedException {
        if (pin == null) {
            // A null pin is rejected before the stored pin is read.
            throw new IllegalStateException("password is not set");
        }

        String lockPin = prefs.getString("lock_pin", null);
        boolean matches = pin.equals(lockPin);
        if (matches) {
            if (prefs.contains("lock_atempts_no") || prefs.contains("lock_atempts_stamp")) {
                prefs.removeKeys("lock_atempts_no", "lock_atempts_stamp");
            }
            return true;
        }

        // Every fifth failed attempt stamps a lock and resets the counter.
        PlainStorage.Editor editor = prefs.edit();
        int attempts = prefs.getInt("lock_atempts_no", 0);
        // For example, a stored count of 2 becomes 3 and false is returned. A stored count of 4
        // wraps to 0, which writes the uptime stamp, removes the count and throws
        // PinLockedException.
        int newAttempts = (attempts + 1) % 5;

        boolean throwException;

        if (newAttempts == 0) {
            editor.put("lock_atempts_stamp", SystemClock.uptimeMillis()).remove("lock_atempts_no");
            throwException = true;
        } else {
            editor.put("lock_atempts_no", newAttempts);
            throwException = false;
        }

        editor.apply();
        if (throwException) {
            throw new PinLockedException();
        }

        return false;
    }

    /**
     * Maps the stored index to milliseconds: 0 to 0, 1 to 300000 (five minutes), 2 to 600000 and 3
     * to 1800000. Any other index throws, and setLockValidity stores whatever value it is given.
     */
    public long getValidityMillis() {
        long value;

        switch (lockValidity) {
            case 0:
                value = 0L;
                break;
            case 1:
                value = 300000;
                break;
            case 2:
                value = 600000;
                break;
            case 3:
                value = 1800000;
                break;
            default:
                throw new IllegalStateException("malformed validity: " + lockValidity);
        }

        // Index 0 becomes 500 ms, so a resume more than half a second after the pause locks the
        // app.
        return Math.max(500, value);
    }

    public OutageInfo getOutage() {
        return outage;
    }

    /**
     * Sent without a target context, unlike the bundle requests.
     */
    public void deactivateOcp() {
        ApiWriteRequest<OcpDeactivateResponseData> request = new OcpDeactivateRequest("https://selfcare.example/selfcare-api");
        request.setValidateOnly(null);
        requestManager.send(request);
    }

    /**
     * While the static pending flag is true, calls return without sending anything. This method
     * sets the flag, and nothing in this class resets it.
     */
    public void deactivateBundle(ServiceOverview offering, boolean validateOnly, boolean immediate) {
        if (deactivatePending) {
            return;
        }

        deactivatePending = true;
        ApiWriteRequest<BundleDeactivateResponseData> request = new BundleDeactivateRequest("https://selfcare.example/selfcare-api", createTargetContext(), offering.getOfferingCode(), immediate);
        request.setValidateOnly(validateOnly);
        requestManager.send(request);
    }

    /**
     * Uses the same guard as deactivateBundle, with its own flag. The offering's category is sent
     * along with its code.
     */
    public void activateBundle(ServiceOverview offering, boolean validateOnly) {
        if (activatePending) {
            return;
        }

        activatePending = true;
        ApiWriteRequest<BundleActivateResponseData> request = new BundleActivateRequest("https://selfcare.example/selfcare-api", createTargetContext(), offering.getOfferingCode(), offering.getCategory());
        request.setValidateOnly(validateOnly);
        requestManager.send(request);
    }

    /**
     * The email is sent empty, and the notification number is the same msisdn that is charged. On
     * success, onRequestSucceeded sets the credit cache validity span to 60000 ms.
     */
    public void createCreditTransaction(String msisdn, Double amount, Boolean ocp) {
        CreateCreditTransactionRequest request = new CreateCreditTransactionRequest("https://selfcare.example/selfcare-api", createTargetContext());
        request.setAmount(amount);
        request.setEmail("");
        request.setMsisdn(msisdn);
        request.setOcp(ocp);
        request.setNotifMsisdn(msisdn);
        request.setRedirectUrl("https://selfcare.example/topup");

        requestManager.send(request);
    }

    public void createTopUp(String msisdn, String email, Double amount) {
        CreateTopUpTransactionRequest request = new CreateTopUpTransactionRequest("https://selfcare.example/selfcare-api", createTargetContext());
        request.setAmount(amount);
        request.setEmail(email);
        request.setMsisdn(msisdn);
        requestManager.send(request);
    }

    /**
     * Unlike the credit transaction, this request carries no target context and no notification
     * number.
     */
    public void createBundleTransaction(Double amount, Boolean ocp, String offeringCode) {
        CreateBundleTransactionRequest request = new CreateBundleTransactionRequest("https://selfcare.example/selfcare-api");
        request.setOfferingCode(offeringCode);
        request.setOcp(ocp);
        request.setAmount(amount);
        request.setMerchantId("<BUNDLE_MERCHANT_ID>");
        request.setRedirectUrl("https://selfcare.example/topup");

        requestManager.send(request);
    }

    /**
     * Throws when no subscription list is cached, so callers must run after that list has loaded.
     * Returns null when no profile matches the current msisdn, which includes the case where
     * msisdn is null.
     */
    public TargetContext createTargetContext() {
        SubscriptionProfileListCacheEntry entry = apiCache.get(SubscriptionProfileListCacheEntry.class);
        if (entry == null) {
            throw new IllegalStateException("cannot check for target context if SubscriptionProfileList cache entry is null");
        }

        SubscriberList list = entry.getServiceData();

        String msisdn = this.msisdn;
        String subscriberId = null;

        // The first profile whose msisdn equals the current one supplies the id. With no match,
        // no target is named, and the server answers for the signed-in subscriber.
        for (Subscriber subscriber : list.getSubscriptionProfileList()) {
            if (subscriber.getMsisdn().equals(msisdn)) {
                subscriberId = subscriber.getSubscriberId();
                break;
            }
        }

        if (subscriberId == null) {
            return null;
        }

        return new TargetContext(TargetType.SUBSCRIBER, subscriberId);
    }

    /**
     * Sends the subscription list request when the cached entry needs an update and the class is
     * neither queued nor blocked. Returns true only when an entry already exists, no list request
     * is queued and none was just sent. For example, a stale entry triggers a send and returns
     * false. A missing entry with a blocked class sends nothing and also returns false.
     */
    boolean fetchSubscriptionsIfNeeded() {
        boolean canAutoUpdate = true;
        SubscriptionProfileListCacheEntry entry = apiCache.get(SubscriptionProfileListCacheEntry.class);
        boolean queued = isRequestQueued(SubscriptionProfileListRequest.class);
        boolean blocked = isRequestBlocked(SubscriptionProfileListRequest.class);
        boolean shouldUpdate = ApiDataCache.shouldUpdate(entry) && !queued && !blocked;

        if (shouldUpdate) {
            requestManager.send(new SubscriptionProfileListRequest("https://selfcare.example/selfcare-api"));
            canAutoUpdate = false;
        }

        return entry != null && !queued && canAutoUpdate;
    }

    /**
     * Used to log in again. It authenticates with the stored msisdn and token, not a password, so
     * it depends on completeLogin or onReloginSuccess having saved them.
     */
    @Override
    public LoginRequest getLoginRequest() {
        LoginRequest request = new LoginRequest("https://selfcare.example/.gang");
        request.setMsisdn(msisdn);
        request.setAuthToken(getToken());
        return request;
    }

    public void fetchAccountValues() {
        GetAccountValuesRequest request = new GetAccountValuesRequest("https://selfcare.example/registration-proxy");
        requestManager.send(request);
    }

    public void preloadPayment(PaymentData paymentData) {
        PaymentPreloadRequest request = new PaymentPreloadRequest(paymentData);
        requestManager.send(request);
    }

    public void checkTransactionStatus(String merchantRef, TransactionStatusType type) {
        TransactionStatusRequest request = new TransactionStatusRequest("https://selfcare.example/selfcare-api", createTargetContext());
        request.setMerchantRef(merchantRef);
        request.setType(type);
        requestManager.send(request);
    }

    /**
     * Password login. This method stores nothing itself; completeLogin saves the msisdn, token and
     * pin.
     */
    public void login(String msisdn, String password) {
        LoginRequest request = new LoginRequest("https://selfcare.example/.gang");
        request.setUsername(msisdn);
        request.setPassword(password);
        requestManager.send(request);
    }

    public void loginWithSmsCode(String code) {
        SmsLoginRequest request = new SmsLoginRequest("https://selfcare.example/.gang");
        request.setOtp(code);
        requestManager.send(request);
    }

    /**
     * First step of the SMS login. loginWithSmsCode then sends the code the user receives.
     */
    public void requestSmsCode(String msisdn) {
        SmsObtainRequest request = new SmsObtainRequest("https://selfcare.example/.gang");
        request.setMsisdn(msisdn);
        requestManager.send(request);
    }

    /**
     * Saves msisdn, token and lock pin together and records the account. It then unlocks, so
     * canAutoUpdate can pass, and notifies listeners last.
     */
    public void completeLogin(String msisdn, String authToken, String lockPin) {
        this.msisdn = msisdn;

        PlainStorage.Editor editor = prefs.edit();
        editor.put("msisdn", msisdn).put("token", authToken).put("lock_pin", lockPin).apply();

        accountManager.upsertUser(msisdn, authToken);

        // Unlocks and stamps the time so auto updates can run for the new session.
        markUnlocked();
        eventBus.post(new RequestResultDispatcher.LoggedIn());
    }

    /**
     * A null token is looked up in the stored account list. The process exits right after starting
     * the dashboard in a new task, so the next launch runs onCreate again and reads the new msisdn
     * and token from prefs.
     */
    public void restartWithAccount(String msisdn, String authToken) {
        if (authToken == null) {
            // if token is null, fetch token from account list
            authToken = accountManager.findUserByMsisdn(msisdn).getToken();
        }

        prefs.edit().put("msisdn", msisdn).put("token", authToken).apply();
        accountManager.upsertUser(msisdn, authToken);

        // Clearing the cache and the tracker keeps the previous account's data and error blocks
        // from carrying over.
        apiCache.clear();
        requestTracker.clear();

        Intent intent = new Intent(this, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        System.exit(0);
    }

    /**
     * Saves the refreshed token and updates the stored account entry before listeners are told.
     */
    @Override
    public void onReloginSuccess(String token) {
        saveToken(token);
        accountManager.upsertUser(msisdn, token);
        eventBus.post(new RequestResultDispatcher.TokenRefreshed());
    }

    @Override
    public void onUserReloginNeeded() {
        // Must run before msisdn is cleared, because removeAccount removes the account named by
        // the current msisdn.
        removeAccount(getMsisdn());

        // After this, msisdn is null, so hasMsisdn and isReadyForRequests return false and auto
        // updates stop until a new login sets it.
        apiCache.clear();

        msisdn = null;
        outage = null;
        requestTracker.clear();
        eventBus.post(new RequestResultDispatcher.ReloginNeededEvent());
    }

    @Override
    public void onReloginFailed() {
        eventBus.post(new RequestResultDispatcher.ReloginFailedEvent());
    }

    /**
     * Removes the account from the list and posts AccountRemoved. Prefs are left as they are.
     */
    public void removeAccount(String msisdn) {
        accountManager.removeUser(msisdn);
        eventBus.post(new RequestResultDispatcher.AccountRemoved());
    }

    /**
     * All fields go out in one request. Like every other outcome, the result reaches listeners as
     * a RequestResult event.
     */
    public void updateAccount(String email, String passCurrent, String passNew, String question, String answer, String name, String phone, boolean disableFirstLogin) {
        SetAccountValuesRequest request = new SetAccountValuesRequest("https://selfcare.example/registration-proxy");
        request.setEmail(email);
        request.setPasswordCurrent(passCurrent);
        request.setPasswordNew(passNew);
        request.setQcode(question);
        request.setAnswer(answer);
        request.setUserName(name);
        request.setContactPhone(phone);
        request.setDisableFirstLogin(disableFirstLogin);
        requestManager.send(request);
    }

    public String getMsisdn() {
        return msisdn;
    }

    public boolean hasMsisdn() {
        return msisdn != null;
    }

    public List<DataService> getAccounts() {
        return accountManager.getUsers();
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Returns the milliseconds left in the 20000 ms lock that follows five failed pins, or -1 when
     * no lock is active. For example, a stamp at uptime 100000 read at 110000 leaves 10000. Read
     * at 125000, the lock has expired, so both keys are removed and -1 is returned. An uptime
     * below the stamp, as after a reboot, also clears it.
     */
    public long getLockTimeRemaining() {
        long stamp = prefs.getLong("lock_atempts_stamp", -1);
        if (stamp == -1) return -1;

        long now = SystemClock.uptimeMillis();
        long remaining = (stamp + 20000) - now;
        if (now < stamp || remaining < 0) {
            prefs.removeKeys("lock_atempts_stamp", "lock_atempts_no");
            return -1;
        }

        return remaining;
    }

    /**
     * A value of -1 in the config means no server version is known. Otherwise an update is
     * available when the server's version code is above the installed one.
     */
    public boolean isAppUpdateAvailable() {
        int androidVersion = serverConfig.getAndroidVersion();
        if (androidVersion == -1) {
            return false;
        }

        int versionCode = DeviceUtils.getVersionCode(this);
        return androidVersion > versionCode;
    }

    public void lock() {
        locked = true;
        // -1 marks the active time as unset, which onAppResumed treats as expired.
        lastActiveMillis = getUnsetTime();
    }

    public void unlock() {
        markUnlocked();
    }

    /**
     * After this, collectAutoUpdateRequests adds nothing until setAutoUpdateKeys runs again.
     */
    public void clearAutoUpdateKeys() {
        autoUpdateKeys = null;
    }

    /**
     * True when the request class of any spec is queued. An empty set gives false.
     */
    public boolean hasQueuedRequest(Set<? extends ApiRequestSpec> requests) {
        for (ApiRequestSpec spec : requests) {
            boolean queued = requestManager.isQueued(spec.getRequestClass());
            if (queued) {
                return true;
            }
        }

        return false;
    }

    public boolean hasOutage() {
        return outage != null;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Ready means there is a logged-in msisdn, the last known network state is online, and no
     * outage is recorded.
     */
    public boolean isReadyForRequests() {
        return hasMsisdn() && isOnline() && !hasOutage();
    }

    public boolean canAutoUpdate() {
        // fetchSubscriptionsIfNeeded comes last and may send a request, so short-circuiting keeps
        // it from firing unless every other condition holds. Auto updates stay off while
        // the app is locked, and only markUnlocked unlocks it.
        return isInForeground() && isReadyForRequests() && !isLocked() && fetchSubscriptionsIfNeeded();
    }

    /**
     * Synchronized because it runs from setAutoUpdateKeys and from every request callback. Each
     * finished request calls it again, so refreshes go on until no watched entry is stale, or
     * every candidate is queued or blocked.
     */
    public synchronized void dispatchPendingRequests() {
        if (!canAutoUpdate()) {
            return;
        }

        List<HttpRequest> pendingRequestList = collectAutoUpdateRequests();
        if (pendingRequestList.isEmpty()) {
            getUnsetTime();
        } else {
            for (HttpRequest request : pendingRequestList) {
                requestManager.send(request);
            }
        }
    }

    /**
     * Unregistering here means network changes in the background are not tracked. checkOnline with
     * refresh set to true reads the current state.
     */
    public void onAppPaused(boolean isRootActivity) {
        inForeground = false;
        unregisterNetworkReceiver();

        // While the app is unlocked, pausing restarts the validity window from the moment the
        // app leaves the foreground.
        if (isRootActivity && !locked) {
            lastActiveMillis = SystemClock.uptimeMillis();
        }
    }

    /**
     * The lock is checked only for the root activity and only while unlocked. An app that is
     * already locked stays locked until markUnlocked.
     */
    public void onAppResumed(boolean isRootActivity) {
        inForeground = true;
        if (isRootActivity && !locked) {
            long validityMillis = getValidityMillis();
            LogCategory.API.info("%s, %s, %s", lastActiveMillis, validityMillis, SystemClock.uptimeMillis());

            // The app locks when no time was recorded or the validity has run out. For
            // example, with lastActiveMillis 1000000 and validity 300000, any resume after uptime
            // 1300000 locks it. Uptime does not advance in deep sleep, so time asleep is not
            // counted.
            if (lastActiveMillis == getUnsetTime() || lastActiveMillis + validityMillis < SystemClock.uptimeMillis()) {
                lock();
            }
        }

        registerNetworkReceiver();
    }

    public AppJobController getJobScheduler() {
        return jobScheduler;
    }

    /**
     * Clears the error record first, caches any Cacheable data and reacts to specific request
     * types. It then dispatches pending refreshes and posts the result last, so listeners see the
     * updated cache.
     */
    @Override
    public void onRequestSucceeded(HttpRequest<?> httpRequest, ApiResponse<?> result) {
        clearRequest(httpRequest.getClass());

        Object serviceData = result.getData();
        if (serviceData instanceof Cacheable) {
            Cacheable cacheable = (Cacheable) serviceData;
            ApiDataCache.APICacheEntry entry = cacheable.createCacheEntry();
            apiCache.put(entry);

            // The customer profile request is built after the new list is cached, so
            // createTargetContext can find the current msisdn in it.
            if (httpRequest instanceof SubscriptionProfileListRequest) {
                SubscriptionProfileListCacheEntry subscriberListEntry = (SubscriptionProfileListCacheEntry) entry;
                SubscriberList subscriberList = subscriberListEntry.getServiceData();
                Set<Subscriber> subscribers = subscriberList.getSubscriptionProfileList();

                // An empty list locks the app, which blocks auto updates until markUnlocked
                // runs, and drops every queued request.
                if (subscribers.isEmpty()) {
                    lock();
                    requestManager.cancelAll();
                    Toast.makeText(this, "UNABLE TO OBTAIN SUBSCRIBERS", Toast.LENGTH_LONG).show();
                } else {
                    CustomerProfileRequest customerProfileRequest = new CustomerProfileRequest("https://selfcare.example/selfcare-api", createTargetContext());
                    requestManager.send(customerProfileRequest);
                }
            }
        }

        // The server config response is applied and saved before listeners receive the result.
        if (httpRequest instanceof JsonApiRequest) {
            if (httpRequest instanceof ServerConfigRequest) {
                applyServerConfig((ServerConfigResponseData) result.getData());
            }
        }

        // A successful write marks the cache entries it affects as outdated, so later reads and
        // dispatches treat them as stale.
        if (httpRequest instanceof ApiWriteRequest<?>) {
            if (httpRequest instanceof OcpDeactivateRequest) {
                apiCache.markAsOutdated(OcpStatusCreditCacheEntry.class);
                apiCache.markAsOutdated(OcpStatusBundleCacheEntry.class);
            } else if (httpRequest instanceof DataRoamingLimitResetRequest) {
                apiCache.markAsOutdated(DataRoamingLimitStatusCacheEntry.class);
            } else if (httpRequest instanceof BundleActivateRequest || httpRequest instanceof BundleDeactivateRequest) {
                apiCache.markAsOutdated(CreditCacheEntry.class);
                apiCache.markAsOutdated(UsageCacheEntry2.class);
                apiCache.markAsOutdated(StatusCacheEntry.class);
            }
        } else if (httpRequest instanceof CreateCreditTransactionRequest) {
            // A successful credit transaction, or a status check that returns OK or PENDING, sets
            // the same 60000 ms span on the credit entry. Other statuses leave the span unchanged.
            apiCache.setValiditySpan(CreditCacheEntry.class, 60000L);
        } else if (httpRequest instanceof TransactionStatusRequest) {
            TransactionStatusResponseData responseData = (TransactionStatusResponseData) result.getData();
            TransactionStatus statusCode = responseData.getServiceData().getTransaction().getTransactionStatus();

            if (statusCode == TransactionStatus.OK || statusCode == TransactionStatus.PENDING) {
                apiCache.setValiditySpan(CreditCacheEntry.class, 60000L);
            }
        }

        // Dispatch runs before the event, so any refresh requests it sends reach the manager
        // before listeners react.
        dispatchPendingRequests();
        eventBus.post(new RequestResultDispatcher.RequestResult(httpRequest, result));
    }

    /**
     * An outage without a period is only reported to listeners, and auto updates keep running.
     */
    @Override
    public void onOutageError(ServiceUnavailableException exception) {
        if (exception.hasPeriod()) {
            // While this is set, isReadyForRequests is false and auto updates stop. Only
            // clearOutage and onUserReloginNeeded reset it.
            this.outage = exception.getOutage();
        }

        eventBus.post(new RequestResultDispatcher.ServiceHolder(exception));
    }

    public void clearOutage() {
        outage = null;
    }

    /**
     * Called without a result or an error. It still triggers dispatch and posts a RequestResult
     * that holds only the request.
     */
    @Override
    public void onRequestCompleted(HttpRequest<?> request) {
        dispatchPendingRequests();
        eventBus.post(new RequestResultDispatcher.RequestResult(request));
    }

    /**
     * The failure is recorded before dispatching, so the tracker may already block the failed
     * class when dispatchPendingRequests runs. Only the first error of an API error is examined,
     * and one specific techname clears the record again, so that class is not held back.
     */
    @Override
    public void onRequestFailed(HttpRequest<?> httpRequest, ApiError error) {
        trackRequest(httpRequest.getClass());

        if (httpRequest instanceof ApiRequest && error instanceof ApiErrorException) {
            ApiErrorData errorData = ((ApiErrorException) error).getErrors().get(0);

            if (errorData.getTechname() != null && errorData.getTechname().equals("NO_ACCESS_UZIR")) {
                clearRequest(httpRequest.getClass());
            }
        }

        dispatchPendingRequests();
        eventBus.post(new RequestResultDispatcher.RequestResult(httpRequest, error));
    }

    /**
     * Returns the tracker record for the class name. A null class throws, as in the other tracker
     * methods.
     */
    public ErrorBackoffTracker.ErrorEntry getRequestState(Class<?> requestClass) {
        if (requestClass == null) {
            throw new IllegalArgumentException("class name cannot be null");
        }

        return requestTracker.get(classKey(requestClass));
    }

    /**
     * Records a success for the class. onRequestSucceeded does this for every successful request.
     */
    public void clearRequest(Class<?> requestClass) {
        if (requestClass == null) {
            throw new IllegalArgumentException("class name cannot be null");
        }

        requestTracker.recordSuccess(classKey(requestClass));
    }

    public void clearRequestTracker() {
        requestTracker.clear();
    }

    public boolean isOnline() {
        return checkOnline(false);
    }

    /**
     * Passing true forces a fresh read. Otherwise the stored status is used once it is set, and
     * the receiver updates it only while the app is in the foreground.
     */
    public boolean checkOnline(boolean refresh) {
        if (networkState == null || refresh) {
            updateNetworkState();
        }

        return networkState == ConnectionStatus.ONLINE;
    }

    public boolean isRequestQueued(Class<? extends HttpRequest<?>> httpRequestClass) {
        return requestManager.isQueued(httpRequestClass);
    }

    /**
     * Blocked means the error tracker holds the class key back after recorded failures. The
     * request queue is not consulted; isRequestQueued does that.
     */
    public boolean isRequestBlocked(Class<?> requestClass) {
        if (requestClass == null) {
            throw new IllegalArgumentException("class name cannot be null");
        }

        return requestTracker.isBlocked(classKey(requestClass));
    }

    public ReloginManager getRequestManager() {
        return requestManager;
    }

    public void registerListener(Object listener) {
        eventBus.register(listener);
    }

    public void unregisterListener(Object listener) {
        eventBus.unregister(listener);
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public int getLockValidity() {
        return lockValidity;
    }

    /**
     * Stored both in the field and in prefs. An index outside 0 to 3 makes getValidityMillis throw
     * at the next resume check.
     */
    public void setLockValidity(int type) {
        this.lockValidity = type;
        prefs.set("lock_validity", type);
    }

    public void setLockPin(String value) {
        prefs.set("lock_pin", value);
    }

    /**
     * Replaces the watched keys and dispatches at once, so stale entries for the new keys are
     * requested right away when canAutoUpdate allows.
     */
    public void setAutoUpdateKeys(Set<String> keys) {
        autoUpdateKeys = keys;
        dispatchPendingRequests();
    }

    public void clearCache() {
        apiCache.clear();
    }

    /**
     * On success, onRequestSucceeded marks the roaming limit status entry as outdated.
     */
    public void resetDataRoamingLimit() {
        DataRoamingLimitResetRequest request = new DataRoamingLimitResetRequest("https://selfcare.example/selfcare-api");
        requestManager.send(request);
    }

    public <ServiceData, Entry extends ApiDataCache.APICacheEntry<ServiceData>> Entry getCacheEntry(Class<Entry> entryClass) {
        return getApiCache().get(entryClass);
    }

    public <ServiceData, Entry extends ApiDataCache.APICacheEntry<ServiceData>> void markCacheOutdated(Class<Entry> entryClass) {
        apiCache.markAsOutdated(entryClass);
    }

    public ApiDataCache getApiCache() {
        return apiCache;
    }

    public StateHolder getStateHolder() {
        return stateHolder;
    }

    /**
     * Posts a ConnectionState event only when updateNetworkState reports a change, so repeated
     * broadcasts with the same status post nothing.
     */
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (updateNetworkState()) {
                LogCategory.LOG.info("\tnetwork status changed:" + String.valueOf(networkState));
                eventBus.post(new RequestResultDispatcher.ConnectionState(networkState));
            }
        }
    }
}
