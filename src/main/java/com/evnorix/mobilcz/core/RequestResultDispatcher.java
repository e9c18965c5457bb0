/*
 * Delivers the outcome of an HTTP request to a typed callback, and declares the small event and
 * holder types passed around with it. A RequestResult records the request plus a response, an
 * error or nothing, and the constructor used fixes SUCCESS, ERROR or CANCELED. dispatchResult
 * reads the callback's declared request type by reflection and calls the matching ResultCallback
 * method only when the result's request has exactly that class.
 */
package com.evnorix.mobilcz.core;

import app.api.ServiceUnavailableException;

import com.evnorix.mobilcz.http.ApiError;
import com.evnorix.mobilcz.http.ApiResponse;
import com.evnorix.mobilcz.http.HttpRequest;

import service.ConnectionStatus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class RequestResultDispatcher {
    public static <Request extends HttpRequest<ResponseData>, ResponseData> boolean dispatchResult(RequestResult result,
                                                 ResultCallback<Request, ResponseData> callback) {
        // Requires the callback's own class to list a parameterized ResultCallback as its first
        // interface, as an anonymous ResultCallback<FooRequest, FooData> does; requestClass is
        // then FooRequest.
        Type[] types = callback.getClass().getGenericInterfaces();

        Class requestClass = (Class) ((ParameterizedType) types[0]).getActualTypeArguments()[0];

        // The match is exact class equality, so a subclass of the declared request type is not
        // delivered; a false return means no callback method ran.
        if (result.getRequest().getClass().equals(requestClass)) {
            // deliver result
            switch (result.getResultType()) {
                case SUCCESS:
                    // The response is cast to the callback's data type without a check.
                    callback.onSuccess((Request) result.getRequest(), (ApiResponse<ResponseData>) result.getResponse());
                    break;

                case ERROR:
                    callback.onError((Request) result.getRequest(), result.getError());
                    break;

                case CANCELED:
                    callback.onCanceled((Request) result.getRequest());
                    break;

            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fields the chosen constructor does not set stay null: error for SUCCESS and CANCELED,
     * response for ERROR and CANCELED.
     */
    public static class RequestResult {
        public enum ResultType {SUCCESS, ERROR, CANCELED }

        private HttpRequest request;

        private ApiResponse<?> response;
        private ResultType resultType;

        /**
         * Creates instance for ERROR
         * @param request
         * @param error
         */
        public RequestResult(HttpRequest request, ApiError error) {
            this.request = request;
            this.error = error;
            resultType = ResultType.ERROR;
        }

        /**
         * Creates instance for CANCELED
         * @param request
         */
        public RequestResult(HttpRequest request) {
            this.request = request;
            resultType = ResultType.CANCELED;
        }

        /**
         * Creates instance for SUCCESS
         * @param request
         * @param response
         */
        public RequestResult(HttpRequest<?> request,
                             ApiResponse<?> response) {
            this.request = request;
            this.response = response;
            resultType = ResultType.SUCCESS;
        }

        private ApiError error;

        public ApiError getError() {
            return error;
        }

        public HttpRequest getRequest() {
            return request;
        }

        public ApiResponse<?> getResponse() {
            return response;
        }

        public ResultType getResultType() {
            return resultType;
        }
    }

    /**
     * Exactly one method runs per dispatched result, chosen by ResultType.
     */
    public interface ResultCallback<Request extends HttpRequest<ResponseData>, ResponseData> {
        void onError(Request request, ApiError error);
        void onSuccess(Request request, ApiResponse<ResponseData> response);
        void onCanceled(Request request);
    }

    public static class AppUpdateNeededEvent {}

    public static class ReloginFailedEvent {}

    public static class ReloginNeededEvent {}

    /**
     * Only ConnectionStatus.ONLINE counts as online. Any other state, including null, is offline.
     */
    public static class ConnectionState {
        private ConnectionStatus state;


        public ConnectionState(ConnectionStatus state) {
            this.state = state;
        }

        public boolean isOnline() {
            return state == ConnectionStatus.ONLINE;
        }
    }

    public static class LoggedIn {

    }

    public static class ServiceHolder {
        private ServiceUnavailableException exception;


        public ServiceHolder(ServiceUnavailableException exception) {
            this.exception = exception;
        }
    }

    public static class TokenRefreshed {}

    public static class AccountRemoved {

    }
}
