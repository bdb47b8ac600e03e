/*
 * Thin wrappers over android.util.Log. General messages go under one tag with a star prefix, while
 * query and response dumps go at debug level under a separate tag so they can be filtered on their
 * own.
 */
package com.evrotra.mpo.vl.erkc.common;

import android.util.Log;

import com.evrotra.mpo.vl.erkc.webService.soap.Query;
import com.evrotra.mpo.vl.erkc.webService.soap.Response;
import com.evrotra.mpo.vl.erkc.webService.soap.SOAPQuery;

@SuppressWarnings("squid:S1192")
public final class Logger {
    private static final String LOG_TAG = "MOBILE_PRIVATE_OFFICE";
    private static final String LOG_QUERY_TAG = "MPO_QUERY_RESPONSE";

    public static void LogError(String message){
        Log.e(LOG_TAG, "*****    " + message);
    }
    public static void LogInfo(String message){
        Log.i(LOG_TAG, "*****    " + message);
    }
    public static void LogDebug(String message){
        Log.d(LOG_TAG, "*****    " + message);
    }
    public static void LogQuery(String message){
        Log.d(LOG_QUERY_TAG, message);
    }
    /**
     * Only SOAPQuery instances are logged; any other Query type is skipped without output.
     */
    public static void LogQuery(Query query){
        if(query instanceof SOAPQuery) {
            SOAPQuery soapQuery = (SOAPQuery) query;
            Log.d(LOG_QUERY_TAG, "=)\nЗАПРОС : " + soapQuery.getName().name() + "\n" + soapQuery.getQuery() + "\n");
        }
    }
    /**
     * Appends a long separator line so consecutive request and response pairs stand apart in
     * logcat.
     */
    public static void LogResponse(Query query, Response response){
        Log.d(LOG_QUERY_TAG, "=)\nОТВЕТ НА ЗАПРОС : " + query.getName() + "\n" + response.getMessage() + "\n==================================================================================================\n\n");
    }
}
