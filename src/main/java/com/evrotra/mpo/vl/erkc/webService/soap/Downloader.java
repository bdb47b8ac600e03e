/*
 * Background task that sends one query off the main thread and hands the outcome back on it.
 * doInBackground wraps the first query in a RequestSendResult, sends it through SOAPWebService
 * when it is a SOAPQuery, and stores the response. onPostExecute then passes that result to the
 * optional listener.
 */
package com.evrotra.mpo.vl.erkc.webService.soap;

import android.os.AsyncTask;

public class Downloader extends AsyncTask<Query, Integer, Downloader.RequestSendResult> {
    private final DownloadListener downloadListener;

    public Downloader(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    protected RequestSendResult doInBackground(Query... queries) {
        // Only the first query is used, and any further arguments to execute are ignored. Calling
        // it with no queries throws on this array access.
        RequestSendResult result = new RequestSendResult(queries[0]);
        Response response = null;

        // Queries of any other type skip sending, so their result carries a null response.
        if (result.getSOAPBaseQuery() instanceof SOAPQuery) {
            SOAPQuery soapQuery = (SOAPQuery) queries[0];
            response = new SOAPWebService().sendQuery(soapQuery);
        }


        // The response is set even when it is null, so listeners have to check getSOAPResponse
        // before using it.
        result.setSOAPResponse(response);
        return result;
    }

    @Override
    protected void onPostExecute(RequestSendResult result) {
        // This runs on the main thread once doInBackground returns. Without a listener, the result
        // is dropped.
        if (downloadListener != null)
            downloadListener.onDownloadEnd(result);
    }

    /**
     * Pairs the query that was sent with its response, so the listener can tell which request an
     * answer belongs to.
     */
    public static class RequestSendResult {
        private Response SOAPResponse;
        private Query SOAPBaseQuery;

        RequestSendResult(Query query) {
            SOAPBaseQuery = query;
        }

        public Query getSOAPBaseQuery() {
            return SOAPBaseQuery;
        }

        public void setSOAPBaseQuery(Query SOAPBaseQuery) {
            this.SOAPBaseQuery = SOAPBaseQuery;
        }

        public Response getSOAPResponse() {
            return SOAPResponse;
        }

        public void setSOAPResponse(Response SOAPResponse) {
            this.SOAPResponse = SOAPResponse;
        }
    }

    public interface DownloadListener {
        void onDownloadEnd(RequestSendResult downloaded);
    }
}
