/*
 * Declares one shared, cached request spec per cacheable API call. Each spec pairs an endpoint
 * path from ApiEndpoints with a request class, which goes to ApiRequestSpec, and a cache entry
 * class, which is kept here. The generic bounds tie the request's response type, its service
 * payload and the cache entry to a single ServiceData type. So a spec cannot pair a response with
 * a cache entry that holds a different payload.
 */
package app.api;

import com.evnorix.mobilcz.cache.ApiDataCache;
import com.evnorix.mobilcz.cache.BannersCacheEntry;
import com.evnorix.mobilcz.cache.Cacheable;
import com.evnorix.mobilcz.cache.CallViewerCacheEntry;
import com.evnorix.mobilcz.cache.CreditCacheEntry;
import com.evnorix.mobilcz.cache.CustomerProfileCacheEntry;
import com.evnorix.mobilcz.cache.DataRoamingLimitStatusCacheEntry;
import com.evnorix.mobilcz.cache.OcpStatusBundleCacheEntry;
import com.evnorix.mobilcz.cache.OcpStatusCreditCacheEntry;
import com.evnorix.mobilcz.cache.StatusCacheEntry;
import com.evnorix.mobilcz.cache.SubscriptionProfileListCacheEntry;
import com.evnorix.mobilcz.cache.UsageCacheEntry2;
import com.evnorix.mobilcz.http.api.model.CallViewerListResponseServiceData;
import com.evnorix.mobilcz.http.api.model.CreditStatus;
import com.evnorix.mobilcz.http.api.model.CustomerProfileResponseData;
import com.evnorix.mobilcz.http.api.model.CustomerProfileServiceData;
import com.evnorix.mobilcz.http.api.model.DataRoamingLimitStatus;
import com.evnorix.mobilcz.http.api.model.OcpStatusResponseServiceData;
import com.evnorix.mobilcz.http.api.model.StatusResponseData;
import com.evnorix.mobilcz.http.api.model.StatusResponseServiceData;
import com.evnorix.mobilcz.http.api.model.SubscriberList;
import com.evnorix.mobilcz.http.api.model.SubscriptionProfileListResponseData;
import com.evnorix.mobilcz.http.api.model.UsageResponseData2;
import com.evnorix.mobilcz.http.api.model.UsageResponseServiceData2;
import com.evnorix.mobilcz.http.api.request.APIResponseData;
import com.evnorix.mobilcz.http.api.request.ApiRequest;
import com.evnorix.mobilcz.http.api.request.BannersRequest;
import com.evnorix.mobilcz.http.api.request.BannersResponseData;
import com.evnorix.mobilcz.http.api.request.CallViewerListRequest;
import com.evnorix.mobilcz.http.api.request.CallViewerListResponseData;
import com.evnorix.mobilcz.http.api.request.CreditRequest;
import com.evnorix.mobilcz.http.api.request.CreditResponseData;
import com.evnorix.mobilcz.http.api.request.CustomerProfileRequest;
import com.evnorix.mobilcz.http.api.request.DataRoamingLimitStatusRequest;
import com.evnorix.mobilcz.http.api.request.DataRoamingLimitStatusResponseData;
import com.evnorix.mobilcz.http.api.request.OcpStatusBundleResponseData;
import com.evnorix.mobilcz.http.api.request.OcpStatusBundlesRequest;
import com.evnorix.mobilcz.http.api.request.OcpStatusCreditRequest;
import com.evnorix.mobilcz.http.api.request.OcpStatusCreditResponseData;
import com.evnorix.mobilcz.http.api.request.StatusRequest;
import com.evnorix.mobilcz.http.api.request.SubscriptionProfileListRequest;
import com.evnorix.mobilcz.http.api.request.UsageRequest2;

/**
 * ResponseData must be both an API response and Cacheable over ServiceData, and Entry must be an
 * APICacheEntry over that same ServiceData; Request must produce exactly that ResponseData.
 */
public abstract class CachedServiceRequest<
        Request extends ApiRequest<ResponseData>,
        ServiceData,
        Entry extends ApiDataCache.APICacheEntry<ServiceData>,
        ResponseData extends APIResponseData<ServiceData> & Cacheable<ServiceData>>
        extends ApiRequestSpec<Request, ResponseData> {

    /**
     * The empty braces make an anonymous subclass, which the abstract class requires, and every
     * constant below is built the same way; this one maps the prepaid credit path to
     * CreditCacheEntry.
     */
    public static final CachedServiceRequest<CreditRequest, CreditStatus, CreditCacheEntry, CreditResponseData> creditRequest =
            new CachedServiceRequest<CreditRequest, CreditStatus, CreditCacheEntry, CreditResponseData>(ApiEndpoints.PREPAID_CREDIT_PATH, CreditCacheEntry.class, CreditRequest.class) {
            };

    /**
     * Maps the banners path to BannersCacheEntry, with BannersResponseData.BannerWrapper as the
     * cached payload.
     */
    public static final CachedServiceRequest<BannersRequest, BannersResponseData.BannerWrapper, BannersCacheEntry, BannersResponseData> bannersRequest =
            new CachedServiceRequest<BannersRequest, BannersResponseData.BannerWrapper, BannersCacheEntry, BannersResponseData>(ApiEndpoints.BANNERS_PATH, BannersCacheEntry.class, BannersRequest.class) {
            };

    /**
     * Maps the charged items path to the call viewer list request and response types and
     * CallViewerCacheEntry.
     */
    public static final CachedServiceRequest<CallViewerListRequest, CallViewerListResponseServiceData, CallViewerCacheEntry, CallViewerListResponseData> callViewerListRequest =
            new CachedServiceRequest<CallViewerListRequest, CallViewerListResponseServiceData, CallViewerCacheEntry, CallViewerListResponseData>(ApiEndpoints.CHARGED_ITEMS_PATH, CallViewerCacheEntry.class, CallViewerListRequest.class) {
            };

    /**
     * Shares OCP_STATUS_PATH and the OcpStatusResponseServiceData payload with
     * ocpStatusBundlesRequest below; the two differ only in their request, cache entry and
     * response classes.
     */
    public static final CachedServiceRequest<OcpStatusCreditRequest, OcpStatusResponseServiceData, OcpStatusCreditCacheEntry, OcpStatusCreditResponseData> ocpStatusCreditRequest =
            new CachedServiceRequest<OcpStatusCreditRequest, OcpStatusResponseServiceData, OcpStatusCreditCacheEntry, OcpStatusCreditResponseData>(ApiEndpoints.OCP_STATUS_PATH, OcpStatusCreditCacheEntry.class, OcpStatusCreditRequest.class) {
            };

    /**
     * Same path and payload as ocpStatusCreditRequest, but with the bundle request, response and
     * cache entry classes.
     */
    public static final CachedServiceRequest<OcpStatusBundlesRequest, OcpStatusResponseServiceData, OcpStatusBundleCacheEntry, OcpStatusBundleResponseData> ocpStatusBundlesRequest =
            new CachedServiceRequest<OcpStatusBundlesRequest, OcpStatusResponseServiceData, OcpStatusBundleCacheEntry, OcpStatusBundleResponseData>(ApiEndpoints.OCP_STATUS_PATH, OcpStatusBundleCacheEntry.class, OcpStatusBundlesRequest.class) {
            };

    /**
     * Uses the UsageRequest2 family of types for the dashboard usage path.
     */
    public static final CachedServiceRequest<UsageRequest2, UsageResponseServiceData2, UsageCacheEntry2, UsageResponseData2> usageRequest =
            new CachedServiceRequest<UsageRequest2, UsageResponseServiceData2, UsageCacheEntry2, UsageResponseData2>(ApiEndpoints.DASHBOARD_USAGE_PATH, UsageCacheEntry2.class, UsageRequest2.class) {
            };

    /**
     * Maps the wholesale bundle status path to StatusCacheEntry, whose payload is
     * StatusResponseServiceData.
     */
    public static final CachedServiceRequest<StatusRequest, StatusResponseServiceData, StatusCacheEntry, StatusResponseData> statusRequest =
            new CachedServiceRequest<StatusRequest, StatusResponseServiceData, StatusCacheEntry, StatusResponseData>(ApiEndpoints.WHOLESALE_BUNDLE_STATUS_PATH, StatusCacheEntry.class, StatusRequest.class) {
            };

    /**
     * The cached payload here is SubscriberList, which is not the type named after the profile
     * list response.
     */
    public static final CachedServiceRequest<SubscriptionProfileListRequest, SubscriberList, SubscriptionProfileListCacheEntry, SubscriptionProfileListResponseData> subscriptionProfileListRequest =
            new CachedServiceRequest<SubscriptionProfileListRequest, SubscriberList, SubscriptionProfileListCacheEntry, SubscriptionProfileListResponseData>(ApiEndpoints.SUBSCRIPTION_PROFILE_LIST_PATH, SubscriptionProfileListCacheEntry.class, SubscriptionProfileListRequest.class) {
            };

    /**
     * Maps the customer profile path to CustomerProfileCacheEntry over CustomerProfileServiceData.
     */
    public static final CachedServiceRequest<CustomerProfileRequest, CustomerProfileServiceData, CustomerProfileCacheEntry, CustomerProfileResponseData> customerProfileRequest =
            new CachedServiceRequest<CustomerProfileRequest, CustomerProfileServiceData, CustomerProfileCacheEntry, CustomerProfileResponseData>(ApiEndpoints.CUSTOMER_PROFILE_PATH, CustomerProfileCacheEntry.class, CustomerProfileRequest.class) {
            };

    /**
     * Maps the data roaming status path to DataRoamingLimitStatusCacheEntry over
     * DataRoamingLimitStatus.
     */
    public static final CachedServiceRequest<DataRoamingLimitStatusRequest, DataRoamingLimitStatus, DataRoamingLimitStatusCacheEntry, DataRoamingLimitStatusResponseData> dataRoamingLimitStatusRequest =
            new CachedServiceRequest<DataRoamingLimitStatusRequest, DataRoamingLimitStatus, DataRoamingLimitStatusCacheEntry, DataRoamingLimitStatusResponseData>(ApiEndpoints.DATA_ROAMING_STATUS_PATH, DataRoamingLimitStatusCacheEntry.class, DataRoamingLimitStatusRequest.class) {
            };

    /**
     * Cache entry class for this spec; it is set once in the constructor and is never null after
     * that.
     */
    private Class<Entry> cacheClass;

    /**
     * The constructor is package-private, so only code in app.api, such as the anonymous constants
     * above, can create specs.
     */
    CachedServiceRequest(String path, Class<Entry> cacheClazz, Class<Request> requestClazz) {
        // Java requires the super call to come first, so the path and request class reach
        // ApiRequestSpec before the cache class is checked.
        super(path, requestClazz);
        // A null cache class fails at once with IllegalArgumentException, so no spec is built
        // without an entry type.
        if (cacheClazz == null) {
            throw new IllegalArgumentException("cacheClazz cannot be null");
        }
        cacheClass = cacheClazz;
    }

    /**
     * Returns the exact class that was passed to the constructor.
     */
    public Class<Entry> getCacheClass() {
        return cacheClass;
    }
}
