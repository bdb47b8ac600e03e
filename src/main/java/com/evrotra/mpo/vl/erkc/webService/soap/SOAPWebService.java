/*
 * Sends one request to a web service over plain HTTP or HTTPS and wraps the outcome in a Response.
 * sendQuery picks the connection builder from the query's URL, writes the query body, and then
 * reads the reply. An XML reply is read as text into the message, and any other reply type passes
 * the stream to the Response. Connection and certificate exceptions become Response objects
 * carrying a status code and message instead of being thrown. For HTTPS, server checks are
 * delegated to the platform defaults, and the built TLS context is also installed as the JVM-wide
 * default.
 */
package com.evrotra.mpo.vl.erkc.webService.soap;

import com.evrotra.mpo.vl.erkc.common.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SOAPWebService {
    /**
     * Milliseconds used for both the connect and read timeouts, and also matched against exception
     * text in sendQuery to recognise a timeout.
     */
    private static final int timeOut = 60000;

    SOAPWebService()
    {

    }

    /**
     * Never throws for connection, TLS or key store failures; these end up as a Response with code
     * -1 or 504 instead.
     */
    public Response sendQuery(SOAPQuery query) {

        Response response = new Response();
        HttpURLConnection conn = null;
        try {
            if (query.getWebServiceUrl().isHttps()) {
                conn = getHttpsConnection(query);
            } else {
                conn = getHttpConnection(query);
            }
            // Writing the body is what opens the connection, so every header must already be set
            // by the builder. The bytes use the platform default charset.
            conn.getOutputStream().write(query.getQuery().getBytes());
            conn.connect();

            response.setHttpResponseCode(conn.getResponseCode());
            InputStream is = null;

            // Any code other than 200, including other 2xx codes, reads the error stream, which
            // may be null when the server sent no body.
            if(response.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            } else {
                is = conn.getErrorStream();
            }

            // For non-XML results the stream, possibly null, is handed over unread.
            if(query.getQueryResultType() != Query.QueryResultTypes.XML) {
                response.setDownloadedFile(is);
                response.setMessageFromConnection(conn);
            }
            else {
                // A null stream only happens on the error path, so a fixed message is returned;
                // the finally block still disconnects.
                if (is == null) {
                    response.setMessage("Сервер не доступен");
                    return response;
                }
                StringBuilder sb = null;
                String line;
                // Lines are joined without their line breaks, which is harmless for XML but
                // changes any text whose layout matters.
                try (BufferedReader rd = new BufferedReader(new InputStreamReader(is))) {
                    sb = new StringBuilder();
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (Exception e) {
                    // a read error fails the query, so a cut-off reply is not taken for a whole one
                    throw e;
                }
                response.setMessage(sb != null ? sb.toString() : "");
            }
        } catch (IOException | KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                // With timeOut at 60000, a message containing "timed out" or "after 60000ms" maps
                // to 504; the text is lower-cased first, so case does not matter.
                if (e.getMessage().toLowerCase().contains("timed out") || e.getMessage().toLowerCase().contains("after " + timeOut + "ms")) {
                    response = new Response(HttpURLConnection.HTTP_GATEWAY_TIMEOUT, "timed out");
                } else if (e.getMessage().toLowerCase().contains("network is unreachable")) {
                    response = new Response(-1, "Network is unreachable");
                } else {
                    // MalformedURLException from getUrl is an IOException, so a bad address lands
                    // here as code -1 with its message.
                    response = new Response(-1, e.getMessage());
                }
            } else {
                response = new Response(-1, "Unknown error");
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
            response = new Response(-1, "Failed to verify the SSL certificate");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Always uses POST, unlike the HTTPS builder, which takes the method from the query.
     */
    private HttpURLConnection getHttpConnection(SOAPQuery query) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) Objects.requireNonNull(getUrl(query)).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(timeOut);
        conn.setReadTimeout(timeOut);
        conn.setRequestProperty("Content-Type", query.getContentType());
        conn.setRequestProperty("Content-Length", query.getContentLength());
        conn.setRequestProperty("SOAPAction", query.getAction());
        // Custom fields are applied after the standard headers, so a field with the same key
        // replaces Content-Type, Content-Length or SOAPAction.
        if (query.getCustomHTMLFields() != null && query.getCustomHTMLFields().size() > 0) {
            for (CustomHTMLField item : query.getCustomHTMLFields()) {
                conn.setRequestProperty(item.getKey(), item.getValue());
            }
        }
        return conn;
    }

    private HttpsURLConnection getHttpsConnection(SOAPQuery query) throws IOException, KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        HttpsURLConnection conn = (HttpsURLConnection) Objects.requireNonNull(getUrl(query)).openConnection();
        conn.setRequestMethod(query.getRequestType());
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(timeOut);
        conn.setReadTimeout(timeOut);
        conn.setRequestProperty("Content-Type", query.getContentType());
        conn.setRequestProperty("Content-Length", query.getContentLength());
        conn.setRequestProperty("SOAPAction", query.getAction());
        // Verifier and socket factory are set per connection, so they apply even if the JVM
        // defaults change later.
        conn.setHostnameVerifier(getHostnameVerifier());
        conn.setSSLSocketFactory(getValidateCertificates());
        if (query.getCustomHTMLFields() != null && query.getCustomHTMLFields().size() > 0) {
            for (CustomHTMLField item : query.getCustomHTMLFields()) {
                conn.setRequestProperty(item.getKey(), item.getValue());
            }
        }
        return conn;
    }

    /**
     * Called once per HTTPS request, so a new SSLContext is built every time.
     */
    private static SSLSocketFactory getValidateCertificates() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
        // Trust manager that delegates all checks to the platform default one
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's default trusted certificates.
        factory.init((KeyStore) null);
        // Use it to get an array of the default trust managers
        TrustManager[] trustManagers = factory.getTrustManagers();
        X509TrustManager origTrustmanager = null;
        // Take the first X509TrustManager among them
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                origTrustmanager = (X509TrustManager) tm;
                break;
            }
        }
        // A final copy is needed so the anonymous class below can capture it.
        final X509TrustManager finalOrigTrustmanager = origTrustmanager;
        X509TrustManager customTrustManager = new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return finalOrigTrustmanager.getAcceptedIssuers();
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                finalOrigTrustmanager.checkServerTrusted(chain, authType);
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                finalOrigTrustmanager.checkClientTrusted(chain, authType);
            }
        };

        SSLContext ctx = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; null randomness lets the
        // provider pick its default source.
        ctx.init(null, new TrustManager[]{customTrustManager}, null);
        // This replaces the default context for every later SSL user in the process, not just this
        // connection.
        SSLContext.setDefault(ctx);
        return ctx.getSocketFactory();
    }

    /**
     * The default verifier is looked up on each verify call, so it follows whatever is the default
     * at handshake time.
     */
    private static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * Logs whether the test or production environment is targeted before parsing, so the log entry
     * appears even when the address is malformed.
     */
    private URL getUrl(Query query) throws MalformedURLException {
        URL url = null;
        try {
            String httpUrl = query.getWebServiceUrl().getUrl();

            if(query.getWebServiceUrl().isTest()){
                Logger.LogQuery("ТЕСТОВАЯ среда...метод : "+query.getName().toString());
            }
            else {
                Logger.LogQuery("БОЕВАЯ среда...метод : "+query.getName().toString());

            }
            url = new URL(httpUrl);
        } catch (MalformedURLException e) {
            // an invalid address fails the query as any other connection error
            throw e;
        }
        return url;
    }
}
