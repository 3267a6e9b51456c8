/*
 * Holds the shared request plumbing and the static endpoint configuration. A static initializer
 * picks one set of service URLs from USE_TEST_SERVER, and the constructor prefixes each subclass's
 * relative path with FILES_SERVER_URL. Volley calls parseNetworkResponse off the main thread,
 * which hands the body to the subclass's parseBody and wraps either the result or any exception.
 * deliverResponse then passes a successful value to the stored listener.
 */
package com.cyroza.ecloud.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.VolleyError;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> extends Request<T> {

    public interface ResultCallback {
        void onError(final int resultCode, String errorMessage);
    }

    public static String serverUrl;
    /**
     * Fixed at true and read only by the static initializer, so switching endpoint sets takes a
     * code change.
     */
    private static boolean USE_TEST_SERVER = true;

    public static String FILES_SERVER_URL;
    public static String APPROVAL_SERVER_URL;
    public static String WORKO_NOTICE_URL;
    public static String CUSTOMER_SERVICE_URL;
    public static String WORKO_PAGE_URL;
    public static String WORKO_SERVICE_URL;
    public static String IMAGES_RECEIVE_URL;
    public static String USER_RANGE_URL;
    public static String BASE_URL;
    public static String APPROVAL_BASE_URL;

    protected static final String TAG = BaseRequest.class.getSimpleName();

    static {
        if(USE_TEST_SERVER){
            // Reads ECloudApp.appContext during class initialization, so that field must be
            // assigned before any request class first loads; otherwise this line throws and the
            // class fails to initialize.
            FILES_SERVER_URL = ECloudApp.appContext.getString(R.string.files_server_url);
            APPROVAL_SERVER_URL = "http://review.example:39649/moapproval";
            WORKO_NOTICE_URL = "http://tickets.example:59650/worko/services/WorkoNotice?wsdl";
            CUSTOMER_SERVICE_URL="http://support.example:17427/CsService/services/CsServerWebService?wsdl";
            WORKO_PAGE_URL = "http://tickets.example:59650/worko/PAGE_WORK/index.html?VIEWSHOW_NOHEAD";
            WORKO_SERVICE_URL = "http://tickets.example:59650/worko/services/WorkoService?wsdl";
            IMAGES_RECEIVE_URL = "http://tickets.example:59650/worko/services/ImagesReceive?wsdl";
            USER_RANGE_URL = "http://tickets.example:59650/worko/services/GetUserRange?wsdl";
        } else {
            FILES_SERVER_URL = "http://203.0.113.10:8080/FilesService";

            APPROVAL_SERVER_URL = "http://203.0.113.20:8080/mapproval";
            WORKO_NOTICE_URL="http://203.0.113.20:8080/worko/services/WorkoNotice?wsdl";
            CUSTOMER_SERVICE_URL="http://helpdesk.example:8080/CsService/services/CsServerWebService?wsdl";
            WORKO_PAGE_URL = "http://203.0.113.20:8080/worko/PAGE_WORK/index.html?VIEWSHOW_NOHEAD";
            WORKO_SERVICE_URL = "http://203.0.113.20:8080/worko/services/WorkoService?wsdl";
            IMAGES_RECEIVE_URL = "http://203.0.113.20:8080/worko/services/ImagesReceive?wsdl";
            USER_RANGE_URL = "http://203.0.113.20:8080/worko/services/GetUserRange?wsdl";
        }
    }

    //云审拼接地址
    public static String YJ_COUNT_URL = APPROVAL_SERVER_URL+"/services/YjCountService?wsdl";
    /**
     * These derived URLs rely on textual order: static initializers run top to bottom, so
     * APPROVAL_SERVER_URL is already set here, and if moved above the first static block each URL
     * would begin with the string "null".
     */
    public static String DB_COUNT_URL =APPROVAL_SERVER_URL+"/services/DbCountService?wsdl";
    public static String APP_COUNT_URL = APPROVAL_SERVER_URL+"/services/AppCountService?wsdl";
    public static String AI_GUANHUAI_COUNT_URL = APPROVAL_SERVER_URL+"/services/AiGuanHuaiCount?wsdl";
    static {
        // Assigned unconditionally, so these two values ignore USE_TEST_SERVER.
        BASE_URL = "http://203.0.113.20:8080/";
        APPROVAL_BASE_URL="http://review.example:39649/";
    }

    protected Response.Listener<T> listener;
    protected Map<String, String> params;

    // The given path is appended to FILES_SERVER_URL
    public BaseRequest(String url, int method, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, FILES_SERVER_URL+url, errorListener);
        Logger.info("BaseRequest","request url====>>>"+FILES_SERVER_URL+url);
        this.listener = listener;
        // The caller's map is copied into a fresh HashMap, so later changes to it never reach the
        // request, and a null map yields an empty one.
        this.params = new HashMap<String, String>();
        if (params != null)
            this.params.putAll(params);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Logger.info(TAG,"response:test:"+response);
        try {
            // Any exception from parseBody becomes a VolleyError, so the ErrorListener receives it
            // instead of the exception escaping the network dispatcher; cache headers are taken
            // from the response.
            return Response.success(parseBody(response), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // Allows one retry after a 30000 ms timeout; with multiplier 1.0, Volley adds the current
        // timeout again, so the retry waits up to 60000 ms.
        return new DefaultRetryPolicy(30000, 1, 1.0f);
    }

    protected abstract T parseBody(NetworkResponse response) throws Exception;
}
