/*
 * Performs blocking HTTP and HTTPS requests to a URL supplied by a ConnectorHelper and passes the
 * response bytes to the helper's syncPaser, whose result is returned. request makes up to tryTime
 * attempts through connect. A DnsRetryException from connect leads to a growing sleep and another
 * attempt, while oversize content or too many redirects end the attempts. For plain HTTP without a
 * proxy, connect starts a lookup through HostResolveTask and caches host-to-IP results in static
 * maps shared by all instances under the hostToIp lock, then sends the request to the IP with the
 * original Host header. Timing and size figures go to static fields and to an optional static
 * status listener.
 */
package android.taobao.connector;

import android.content.Context;
import android.taobao.connector.ConnectorHelper.AsyncDataListener;
import android.taobao.connector.ConnectorHelper.MultiAsyncDataListener;
import android.taobao.threadpool2.SingleTask;
import android.taobao.util.NetWork;
import android.taobao.util.TaoLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ApiConnector {
    /**
     * connect throws this when DNS fails, and also wraps any other exception it catches in it, so
     * request treats all of them as retryable.
     */
    class DnsRetryException extends Exception {
        public DnsRetryException(String string) {
            super(string);
        }
    }

    /**
     * connect throws this when the declared Content-Length or the bytes read exceed
     * maxContentLength; request stops retrying when it sees it.
     */
    class ContentTooLargeException extends Exception {
        public ContentTooLargeException(String string) {
            super(string);
        }
    }

    /**
     * connect throws this once redirectCount passes 5; request stops retrying when it sees it.
     */
    class TooManyRedirectsException extends Exception {
        public TooManyRedirectsException(String string) {
            super(string);
        }
    }

    /**
     * Delegates to the platform default verifier on each call, so it uses whatever default is
     * installed when verification happens, not when the class loads.
     */
    final static HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String host, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
        }
    };

    public static long requestCount = 0;
    public static long failureCount = 0;
    /**
     * Added to in connect's finally block, once per call and once per redirect hop, in whole
     * seconds; each call's time is cut by integer division, so a 1900 ms call adds 1.
     */
    public static long totalConnectSeconds = 0;

    /**
     * Applied both to the Content-Length header and to the running count of decoded bytes, so a
     * gzip body is limited by its decompressed size.
     */
    private final int maxContentLength = 3145728; // 3 MB Content-Length
                                                  // limit

    private final String clientName = "anclient";

    /**
     * Set by cancel() and cleared at the start of each request. connect checks it before
     * connecting, before sending, after each read chunk and at the end, and returns syncPaser of
     * an empty array when it is set.
     */
    private boolean cancelled;

    private Context context;

    private String userAgent;

    private ConnectorHelper helper = null;

    private AsyncDataListener asyncDataListener = null;
    private MultiAsyncDataListener multiAsyncDataListener = null;

    private boolean autoRedirect = true;

    private ApiConnectorProgressListener progressListener;

    /**
     * Reset once per request, not per attempt or hop. Six redirects are followed (the count goes
     * from 0 to 6), and a seventh redirect response throws TooManyRedirectsException.
     */
    private int redirectCount = 0;

    private long requestStartTime = 0;

    /**
     * Static cache shared by every instance, and also the lock that guards resolvingHosts.
     * HostResolveTask adds entries, and connect removes one only when a failure message contains
     * "Transport endpoint is not connected".
     */
    private static HashMap<String, String> hostToIp = new HashMap<String, String>();
    /**
     * Hosts with a lookup in progress, each mapped to itself and used as a set, so that concurrent
     * connects to the same host start only one lookup.
     */
    private static HashMap<String, String> resolvingHosts = new HashMap<String, String>();

    private static ApiConnectorStatusListener statusListener = null;

    /**
     * Base timeouts in milliseconds. connect multiplies them by the attempt index plus one:
     * attempt 0 uses 5000 and attempt 1 uses 10000.
     */
    private int connectTimeout = 5000;
    private int readTimeout = 5000;

    /**
     * Static. connect sets it after the DNS step and reads it in its finally block to add to
     * totalConnectSeconds.
     */
    public static long connectStartTime = 0;

    /**
     * Keeps the application context instead of the one passed in. A null or empty userAgent falls
     * back to clientName. Setting http.keepAlive changes a process-wide system property, not just
     * this instance.
     */
    public ApiConnector(final Context context, final String userAgent, final ConnectorHelper helper, final AsyncDataListener asyncDataListener) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.helper = helper;
        this.asyncDataListener = asyncDataListener;

        if (userAgent == null || "".equals(userAgent))
            this.userAgent = clientName;

        java.lang.System.setProperty("http.keepAlive" , "false");
    }

    public void setProgressListener(ApiConnectorProgressListener listenr) {
        this.progressListener = listenr;
    }

    /**
     * Stays in effect until the next request call clears it, including through any retry sleep.
     */
    public synchronized void cancel() {
        this.cancelled = true;
    }

    public Object request(byte[] pst_data) {
        return request(pst_data, null);
    }

    /**
     * Defaults to two attempts.
     */
    public Object request(byte[] pst_data, Map<String, String> property) {
        return request(pst_data, property, 2);
    }

    /**
     * Returns syncPaser of an empty byte array whenever no response is parsed: on cancellation, on
     * a URL that is null or five characters or shorter, when every attempt fails, or on oversize
     * content or a redirect loop. The attempt index is passed to connect to scale its timeouts.
     */
    public Object request(byte[] pst_data, Map<String, String> property, int tryTime) {
        this.cancelled = false;
        this.redirectCount = 0;
        String surl = null;
        for (int i = 0; i < tryTime; ++i) {
            if (cancelled)
                return helper.syncPaser(new byte[0]);
            surl = null;
            try {
                // The URL is fetched again on every attempt, so the helper can supply a different
                // one for a retry.
                surl = this.helper.getApiUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Requiring more than five characters also keeps connect's substring(0, 5) scheme
            // check within bounds for the first URL.
            if (surl == null || surl.length() <= 5)
                return helper.syncPaser(new byte[0]);

            try {
                return connect(surl, pst_data, property, i);
            } catch (DnsRetryException ex) {
                ex.printStackTrace();
                TaoLog.logWarn("ApiConnector retry", "url:" + helper.getApiUrl() + ";Time:" + i);
                // Backoff trace with tryTime 2: attempt 0 fails and sleeps 2000 ms, then attempt 1
                // fails and sleeps 4000 ms before the loop ends and the empty result is returned.
                long time = 2 * (i + 1) * 1000; // 2s, 4s ...
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    TaoLog.logWarn("ApiConnector", "ApiConnector retry Sleep has been interrupted, go ahead");
                }
            } catch (ContentTooLargeException ex) {
                ex.printStackTrace();
                // Retrying would hit the same limit, so the loop ends and falls through to the
                // empty result.
                break;
            } catch (TooManyRedirectsException ex) {
                ex.printStackTrace();
                break;
            }
        }

        return helper.syncPaser(new byte[0]);
    }


    public void setAutoRedirect(boolean autoRedirect) {
        this.autoRedirect = autoRedirect;
    }

    public void setHelper(ConnectorHelper helper) {
        this.helper = helper;
    }

    public void setAsyncDataListener(AsyncDataListener asyncDataListener) {
        this.asyncDataListener = asyncDataListener;
    }


    /**
     * property is both input and output. Its entries are sent as request headers. On a completed
     * response it is cleared and refilled with "response-code" and the lowercased response
     * headers, and on a generic failure it is cleared. timeoutMultiple is request's attempt index.
     */
    private Object connect(String surl, byte[] pst_data, Map<String, String> property,
                           int timeoutMultiple)
            throws DnsRetryException, ContentTooLargeException, TooManyRedirectsException {
        // With no network the call returns the empty result directly instead of throwing, so
        // request does not sleep or retry.
        if (null == this.context || (!NetWork.isNetworkAvailable(this.context))) {
            return helper.syncPaser(new byte[0]);
        }
        boolean r = false;

        this.requestStartTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        GZIPInputStream gzipInputStream = null;
        CountingInputStream cis = null;
        InputStream inputStream = null;
        ByteArrayOutputStream output = null;
        DataInputStream input = null;
        String urlHost = null;

        TaoLog.logDebug("ApiConnector connect url:", "ApiConnector:" + surl);

        output = new ByteArrayOutputStream();

        boolean isHttps = false;
        if ("https".compareToIgnoreCase(surl.substring(0, 5)) == 0) {
            isHttps = true;
        }
        try {
            URL url = new URL(surl);
            urlHost = new String(url.getHost());
            if (cancelled) {
                return helper.syncPaser(new byte[0]);
            }

            // Only direct plain-HTTP requests take the manual DNS path. With a proxy, or with
            // HTTPS, the hostname stays in the URL, where the hostname verifier checks it.
            if (!NetWork.isProxy && !isHttps) {
                TaoLog.logDebug("ApiConnector Http proxy using:", "ApiConnector:noproxy");
                // Direct network: resolve the host to an IP and rewrite the request url
                // Port, original or the protocol's default

                int port = url.getPort();
                // getPort gives -1 when the URL has no explicit port, for example 80 for an http
                // URL without one.
                if (port < 0) {
                    port = url.getDefaultPort();
                }
                // The lock is held only to check the cache and start a lookup, not during the wait
                // below, so HostResolveTask can take it to store its result.
                synchronized (hostToIp) {
                    if (hostToIp.containsKey(urlHost)) {
                        TaoLog.logDebug("ApiConnector",
                                "ip is already existed:" + hostToIp.get(urlHost));
                        r = true;
                        // Keeps the protocol, port and file (path plus query) and swaps only the
                        // host for the cached IP.
                        url = new URL(url.getProtocol(), hostToIp.get(urlHost), port, url.getFile());
                    } else if (!resolvingHosts.containsKey(urlHost)) {
                        TaoLog.logDebug("ApiConnector", "new thread to dns" + urlHost);
                        final String thisHost= urlHost ;
                        resolvingHosts.put(thisHost, thisHost);
                        HostResolveTask task = new HostResolveTask(thisHost) ;
                        SingleTask st = new SingleTask(task , 1) ;
                        st.start() ;
                    }
                }
                if (!r) {
                    int count = 0;
                    // Checks the cache under the lock every 100 ms, up to 100 times, so it gives
                    // up after about 10 seconds and the attempt fails.
                    while (count < 100) {
                        Thread.sleep(100);
                        synchronized (hostToIp) {
                            if (hostToIp.containsKey(urlHost)) {
                                TaoLog.logDebug("ApiConnector",
                                        "dns succed:" + hostToIp.get(urlHost));
                                r = true;
                                url = new URL(url.getProtocol(), hostToIp.get(urlHost), port, url.getFile());
                                break;
                            }
                        }
                        count++;
                    }
                }
            } else {
                TaoLog.logDebug("ApiConnector Http proxy using:", "ApiConnector:proxy or https");
                // Use proxy network or Https,set DNS to true
                r = true;
            }

            connectStartTime = System.currentTimeMillis();
            if (!r) {
                // request catches this, sleeps and retries, and a retry can find the address that
                // arrived late.
                throw new DnsRetryException("DNS is failed");
            }

            if (isHttps) {
                conn = (HttpsURLConnection) url.openConnection();
                ((HttpsURLConnection) conn).setHostnameVerifier(defaultHostnameVerifier);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            // set timeout
            conn.setConnectTimeout(connectTimeout * (timeoutMultiple + 1));
            conn.setReadTimeout(readTimeout * (timeoutMultiple + 1));

            // Redirects are handled below so they can be counted, resolved against the current URL
            // and sent back through connect's DNS logic.
            conn.setInstanceFollowRedirects(false);
            // When the URL was rewritten to an IP, this header still carries the original host
            // name to the server.
            conn.setRequestProperty("Host", urlHost);
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setRequestProperty("TB-UA", userAgent);
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Accept-Encoding", "gzip");

            // Caller headers are set after the defaults, so a key with the same name replaces the
            // default value.
            if (property != null) {
                for (Map.Entry<String, String> entry : property.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    conn.setRequestProperty(key, value);
                }
            }

            if (cancelled) {
                return helper.syncPaser(new byte[0]);
            }
            conn.setUseCaches(false);

            // A null body sends the default GET; any body switches to POST.
            if (pst_data == null) {
                if (isHttps) {
                    conn.setRequestProperty("Connection", "Keep-Alive"); // keep
                    // alive
                }

                conn.connect();
            } else {
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // POST uses fixed 30000 ms timeouts instead of the scaled ones.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("POST");
                conn.connect();

                OutputStream os = conn.getOutputStream();

                int dealen = 0;
                int len = 2048;
                // Writes 2048-byte chunks and reports progress after each. For 5000 bytes it
                // reports 40 (2048), then 81 (4096), then 100 after the last 904 bytes.
                while (pst_data.length > dealen) {
                    if (pst_data.length - dealen < len)
                        len = pst_data.length - dealen;

                    os.write(pst_data, dealen, len);
                    dealen += len;

                    if (this.progressListener != null)
                        progressListener.onProgress(dealen * 100 / pst_data.length);
                }

                os.flush();
                os.close();
            }


            int respone = conn.getResponseCode();
            TaoLog.logDebug("" + respone, surl);

            // handle redirect
            if (respone >= 300 && respone < 400 && respone != 304) {
                if (autoRedirect) {
                    if (this.redirectCount > 5)
                        throw new TooManyRedirectsException("too many redirect");

                    this.redirectCount++;

                    String location = conn.getHeaderField("location");

                    if (location != null) {
                        // A relative Location is resolved against the URL of this hop.
                        if (!location.toLowerCase().startsWith("http")) {
                            URL base = new URL(new URL(surl), location);
                            location = base.toString();
                        }

                        // A 305 resends the same body. Other redirects are repeated as GET with no
                        // body. Each recursive call runs its own finally block, so the listener
                        // and counters update once per hop.
                        if (respone == 305) {// proxy redirect
                            return connect(location, pst_data, property, timeoutMultiple);
                        } else {
                            return connect(location, null, property, timeoutMultiple);
                        }
                    }
                }
            }

            if (property != null) {
                property.clear();
                property.put("response-code", Integer.toString(respone));

                int j = 1;
                String key = null;
                // Starts at index 1 because index 0 is the status line, which has no key. The loop
                // stops at the first null key. Keys that repeat write the same lowercased entry
                // again.
                while ((key = conn.getHeaderFieldKey(j)) != null) {
                    j++;
                    String value = conn.getHeaderField(key);
                    if ("location".equalsIgnoreCase(key)
                            && !value.toLowerCase().startsWith("http")) {
                        URL base = new URL(new URL(surl), value);
                        value = base.toString();
                    }
                    property.put(key.toLowerCase(), value);
                }
            }

            String lengStr = conn.getHeaderField("content-length");
            if (lengStr != null) {
                // A non-numeric value throws NumberFormatException, which the generic catch turns
                // into a retry.
                if (Integer.parseInt(lengStr) > maxContentLength)
                    throw new ContentTooLargeException("The Content-Length is to large:" + lengStr);

            }

            inputStream = conn.getInputStream();

            // Only an exact lowercase "gzip" encoding is decoded. cis wraps the raw network stream
            // beneath the decoder, and its byteCount is reported instead of the decoded size.
            if (conn.getContentEncoding() != null
                    && "gzip".compareTo(conn.getContentEncoding()) == 0) {

                cis = new CountingInputStream(inputStream);
                gzipInputStream = new GZIPInputStream(cis);
                input = new DataInputStream(gzipInputStream);
            } else {
                input = new DataInputStream(inputStream);
            }

            int leng = 0;
            byte[] buffer = new byte[2048];
            int len = 0;
            while ((len = input.read(buffer, 0, buffer.length)) != -1) {
                // Checked before writing, on decoded bytes: a chunk that would take the total past
                // 3145728 throws.
                if (output.size() + len > maxContentLength)
                    throw new ContentTooLargeException("The content is to large:" + (output.size() + len));

                output.write(buffer, 0, len);

                // Progress is reported only when Content-Length is positive, and leng counts bytes
                // after decoding.
                if (this.progressListener != null && lengStr != null && Integer.parseInt(lengStr) > 0) {
                    leng += len;
                    progressListener.onProgress(leng * 100 / Integer.parseInt(lengStr));
                }


                if (cancelled) {
                    return helper.syncPaser(new byte[0]);
                }
            }

            byte[] retByte = output.toByteArray();

            // Cancellation that arrives after the body has been fully read still gives the empty
            // result.
            return helper == null ? null : (cancelled ? helper.syncPaser(new byte[0]) : helper
                    .syncPaser(retByte));
        } catch (ContentTooLargeException e) {
            throw e;
        } catch (TooManyRedirectsException e) {
            throw e;
        } catch (Exception e) {
            TaoLog.logWarn("api Exception...", e.getMessage());
            synchronized (hostToIp) {
                if ((urlHost != null) && (e.getMessage() != null && e
                        .getMessage().contains("Transport endpoint is not connected"))) {
                    hostToIp.remove(urlHost);
                }
            }

            e.printStackTrace();
            output.reset();

            if (property != null) {
                property.clear();
            }

            throw new DnsRetryException(e.getMessage());
        } finally {

            // Runs on every exit, including the early returns for cancellation. statusCode stays
            // -1 when no connection was opened or reading the code fails.
            int statusCode = -1;
            if (null != conn) {
                try {
                    statusCode = conn.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != statusListener) {
                // The decoded size, replaced by cis's byte count for a gzip response.
                int gzipLen = output.size();

                if (null != cis) {
                    gzipLen = cis.byteCount;
                    TaoLog.logDebug("Taobao", "***gzip len:" + gzipLen);
                }

                statusListener.onStatus(statusCode, gzipLen, System.currentTimeMillis()
                        - requestStartTime, surl);
            }

            output.toByteArray();
            long costTime = System.currentTimeMillis() - connectStartTime;
            totalConnectSeconds = totalConnectSeconds + costTime / 1000;

            // Closes the outer wrappers before the streams beneath them. Each close has its own
            // try, so one failure does not skip the rest.
            if (null != input) {
                try {
                    input.close();
                    input = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != inputStream) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != gzipInputStream) {
                try {
                    gzipInputStream.close();
                    gzipInputStream = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != cis) {
                try {
                    cis.close();
                    cis = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (null != output) {
                try {
                    output.close();
                    output = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                // Disconnecting comes last, after every stream built on the connection has been
                // closed.
                conn.disconnect();
                conn = null;
            }
        }
    }

    /**
     * Looks up one host when started through SingleTask by connect. Its finally block always
     * clears the host from resolvingHosts under the hostToIp lock, so a failed lookup lets a later
     * connect start a new one. Only a non-empty address is cached.
     */
    private static class HostResolveTask implements Runnable {
        private String hostName;
        private String resolvedAddress ;
        public HostResolveTask(String hostName) {
            this.hostName = hostName;
        }

        @Override
        public void run() {
            try {
                TaoLog.logDebug("Host2IPThread", "host:" + hostName);
                InetAddress ia = InetAddress.getByName(hostName);
                if (null != ia)
                    resolvedAddress = ia.getHostAddress();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                synchronized (hostToIp) {
                    if (null != resolvedAddress && resolvedAddress.length() > 0) {
                        hostToIp.put(hostName, resolvedAddress);
                    }
                    resolvingHosts.remove(hostName);
                }
            }
        }

    }

    public ConnectorHelper getHelper() {
        return helper;
    }

    // the names the callers use for setHelper, setAsyncDataListener, request and getHelper
    public void a(ConnectorHelper helper) { setHelper(helper); }
    /**
     * Overload chosen by argument type; it only forwards the listener.
     */
    public void a(AsyncDataListener asyncDataListener) { setAsyncDataListener(asyncDataListener); }
    public Object a(byte[] pst_data) { return request(pst_data); }
    public Object syncConnect(byte[] pst_data) { return request(pst_data); }
    public ConnectorHelper b() { return getHelper(); }

}
