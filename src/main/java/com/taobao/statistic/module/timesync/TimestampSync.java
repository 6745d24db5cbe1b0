/*
 * Gives the session clock a server-derived time, either from a background HTTP GET of the
 * timestamp URL or from the offset last saved in global config under LastTimestamp and Mistiming.
 * The daemon SyncThread retries failed requests with doubling pauses, and when it gives up it
 * calls tryUseCachedTimestamp. A 200 reply with a numeric data.t goes to applyTimestamp, which
 * hands the value to the listener, or else to the SessionState, and saves it. Once a cached offset
 * has been applied, useOldTimestamp blocks every later applyTimestamp and thread start.
 */
package com.taobao.statistic.module.timesync;

import com.taobao.statistic.core.PersistentConfigHolder;
import com.taobao.statistic.core.SdkContext;
import com.taobao.statistic.core.SessionState;
import com.taobao.statistic.core.TBSLogger;
import com.taobao.statistic.core.storage.KeyValueStore;
import com.taobao.statistic.transport.ResultParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class TimestampSync
{
    private TimestampListener listener             = null;
    private SyncThread        syncThread           = null;
    private SdkContext        runtime              = null;
    /**
     * Set only by a successful tryUseCachedTimestamp and never cleared; while it is true,
     * applyTimestamp ignores all values and startSyncThread starts nothing.
     */
    private boolean           useOldTimestamp      = false;
    private int               retryCount           = 0;
    private SessionState      clock                = null;
    private PersistentConfigHolder config          = null;

    public TimestampSync(SdkContext runtime)
    {
        this.runtime = runtime;
        this.clock = runtime.getSessionState();
        this.config = runtime.getConfigHolder();
        
        if (this.config != null)
        {
            KeyValueStore ppc = config.getGlobalConfig();

            if (ppc != null)
            {
                long lTimestamp = ppc.getLong("LastTimestamp");

                // Local time minus the saved server time. The cache is tried right away only when
                // it was saved within ten minutes either side of now: a difference of 300000 ms
                // (five minutes) qualifies, 900000 does not.
                long lMistiming = System.currentTimeMillis() - lTimestamp;

                if (-10 * 60 * 1000 <= lMistiming && lMistiming <= 10 * 60 * 1000)
                {
                    // On success useOldTimestamp becomes true, so a later startSyncThread only
                    // logs and no request is made.
                    tryUseCachedTimestamp();
                }
            }
        }
        
    }

    public TimestampSync setListener(TimestampListener listen)
    {
        this.listener = listen;
        return this;
    }

    /**
     * True from startSyncThread until the thread's run finishes and clears the field.
     */
    public synchronized boolean isRunning()
    {
        return syncThread != null;
    }

    public synchronized void stopSyncThread()
    {
        if (syncThread != null)
        {
            // The flag is read only at the top of the loop, so an in-flight request or pause
            // completes before the thread stops.
            syncThread.setExitFlag(true);
        }
    }

    public synchronized void startSyncThread()
    {
    	if (!useOldTimestamp && syncThread == null) {
    		syncThread = new SyncThread();
    		syncThread.setName("NetworkTimestampThread");
    		syncThread.setDaemon(true);
    		syncThread.start();
    	} else if( useOldTimestamp ){
    	    TBSLogger.info(1, "SyncTimestamp", "Skip:Already Use old timestamp from config.");
    	}
    }

    class SyncThread extends Thread
    {
        /**
         * Read once when the thread object is built, so each SyncThread requests one fixed
         * address.
         */
        private final String   url         = com.taobao.statistic.UploadUrlConfig.getTimestampUrl();
        private HttpParams     httpParams  = null;
        private HttpClient     httpClient  = null;
        private HttpGet        request     = null;

        /**
         * Starts at 1000 ms and doubles after each pause; a value above 4000 ends the loop, and
         * failures that must not retry set it to 4001.
         */
        private int            retryDelay  = 1000;   // resend delay
        private boolean        exitFlag    = false;

        public SyncThread()
        {
            httpParams = new BasicHttpParams();
         // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);

            httpClient = new DefaultHttpClient(httpParams);
            request = new HttpGet(url);

        }

        @Override
        public void run()
        {
            // Each pass makes one request; the loop ends on any 200 reply, on a non-retryable
            // failure, when the delay passes 4000 ms, on interrupt, or when the exit flag is seen.
            while (!exitFlag)
            {
                try
                {
                    HttpResponse response = httpClient.execute(request);
                    if (response != null)
                    {
                        // Any 200 reply ends the thread after this block, even when the body is
                        // empty or not a success, and no cached fallback is tried then.
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                        {
                            // get response
                            byte[] data = null;
                            HttpEntity entity = response.getEntity();
                            if (entity != null)
                            {
                                InputStream is = entity.getContent();
                                if (is != null)
                                {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    try
                                    {
                                        byte[] buffer = new byte[1024];
                                        int count = 0;
                                        // Reads the body in 1024-byte chunks; a read error is
                                        // printed, and whatever was read so far is still used.
                                        while ((count = is.read(buffer, 0, 1024)) != -1)
                                        {
                                            baos.write(buffer, 0, count);
                                        }
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    finally
                                    {
                                        // An IOException from close here reaches the outer catch
                                        // and takes the cached-timestamp path.
                                        if (is != null)
                                            is.close();
                                    }
                                    if (baos.size() > 0)
                                    {
                                        data = baos.toByteArray();
                                    }
                                }
                            }

                            // analyze result
                            if (data != null)
                            {
                                String content = new String(data, 0, data.length, "UTF-8");

                                TBSLogger.info(1, "GetTimestampResult", content);

                                if (ResultParser.isSuccess(content))
                                {
                                    JSONObject json = null;
                                    try
                                    {
                                        json = new JSONObject(content);
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }

                                    if (json != null && json.has("data"))
                                    {
                                        JSONObject jsonData = null;
                                        try
                                        {
                                            jsonData = json.getJSONObject("data");
                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }

                                        if (jsonData != null && jsonData.has("t"))
                                        {
                                            // Local time is the default if reading t throws
                                            // JSONException, and it is then applied and saved like
                                            // a server value.
                                            long serverSideTimestamp = System.currentTimeMillis();

                                            try
                                            {
                                                serverSideTimestamp = Long.parseLong(jsonData.getString("t"));
                                            }
                                            catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }

                                            applyTimestamp(serverSideTimestamp, false);
                                        }

                                    }
                                } // if isSuccess
                            }

                            // 收到200响应后结束本线程
                            break;
                        } // status == 200
                        else
                        {
                            // These statuses fall back to the cache and set the delay to 4001, so
                            // the check below ends the loop after this single attempt; other
                            // non-200 statuses retry with backoff. The fall-through into default
                            // only leaves the switch.
                            switch (response.getStatusLine().getStatusCode())
                            {
                                case HttpStatus.SC_BAD_REQUEST:
                                case HttpStatus.SC_FORBIDDEN:
                                case HttpStatus.SC_REQUEST_TIMEOUT:
                                case HttpStatus.SC_BAD_GATEWAY:
                                case HttpStatus.SC_GATEWAY_TIMEOUT:
                                    // 采用旧的时间戳，不再重试
                                    tryUseCachedTimestamp();
                                    retryDelay = 4000 + 1;
                                default:
                                    break;
                            }
                        }
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();

                    // 采用旧的时间戳，不再重试
                    tryUseCachedTimestamp();
                    retryDelay = 4000 + 1;
                }

                // Trace for a status that keeps failing: pauses of 1000, 2000 and 4000 ms follow
                // the first three attempts, the delay becomes 8000 after the third, and the fourth
                // failure takes the else branch, tries the cache and stops.
                if (retryDelay <= 4000)
                {
                    try
                    {
                        sleep(retryDelay);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        // An interrupt ends the thread without trying the cache.
                        break;
                    }
                    retryDelay *= 2; // double retry time
                }
                else
                {
                    // 采用旧的时间戳，并结束
                    tryUseCachedTimestamp();
                    break;
                }
            }

            TBSLogger.info(2, "SyncTimestampThread", "RunDown");
            // Releases the client's connections, so a restart needs a new SyncThread.
            httpClient.getConnectionManager().shutdown();
            // Clearing the outer field lets isRunning report false and lets startSyncThread create
            // a new thread.
            syncThread = null;
        }

        public void setExitFlag(boolean b)
        {
            this.exitFlag = b;
        }
    }

    private synchronized void applyTimestamp(long timestamp, boolean fromLocal)
    {
        
        // The fixed lower bound rejects values at or below it, and once a cached offset is in use
        // every further value is dropped, including later server replies.
        if (useOldTimestamp || timestamp <= 1322100238899L)
        {
            return;
        }
        // A listener takes the value instead of the clock; the clock is set only when no listener
        // exists.
        if (listener != null)
        {
            listener.onTimestamp(timestamp);
        }
        else if(clock!=null)
        {
        	clock.setTimestampValid(true);
            clock.setServerTime(timestamp);
        }

        // Only server values are saved: LastTimestamp, the clock's offset as read after the update
        // above, and the local write time under Date.
        if (!fromLocal && (config != null))
        {
            KeyValueStore ppc = config.getGlobalConfig();
            if (ppc != null)
            {
                ppc.putLong("LastTimestamp", timestamp);

                if (clock != null) {
                	ppc.putLong("Mistiming", clock.getTimeOffset());
                }else {
                	ppc.putLong("Mistiming", 0l);
                }

                final long date = System.currentTimeMillis();
                ppc.putLong("Date", date);

                ppc.commit();
            }
        }
    }

    // 采用本地时间，并继续
    public synchronized void fallbackToLocalTime()
    {
        /* 优先采用缓存的时间戳 */
        if (!tryUseCachedTimestamp())
        {
            // Without a cache, local time is applied with fromLocal true: nothing is saved and
            // useOldTimestamp stays false, so a later server reply can still replace it.
            long timestamp = System.currentTimeMillis();
            
            applyTimestamp(timestamp, true);
            TBSLogger.error(1, "Use Local Timestamp", timestamp);
        }

        if (syncThread != null)
        {
            // Asks any running thread to stop after its current pass.
            syncThread.setExitFlag(true);
        }
    }

    public synchronized boolean tryUseCachedTimestamp()
    {
        // Returns false at once after a first success, so the cached offset is applied at most
        // once per instance.
        if (useOldTimestamp || config == null )
        {
            return false;
        }
        
        long lTimestamp = -1;
        KeyValueStore ppc = config.getGlobalConfig();
        if (ppc != null)
        {
            lTimestamp = ppc.getLong("LastTimestamp");
        }

        // The cache is used when the saved server time is above the fixed lower bound and earlier
        // than one day past now.
        long tMilliseconds = System.currentTimeMillis();

        // 缓存的时间戳不超过当前时间1天时采用缓存的时间差
        if (tMilliseconds + 24 * 60 * 60 * 1000 > lTimestamp && lTimestamp > 1322100238899L)
        {
            long lMistiming = 0;
            if (ppc != null)
            {
                lMistiming = ppc.getLong("Mistiming");
            }

            // Applies local time plus the saved offset: a Mistiming of 3000 ms gives the clock
            // local time plus 3 seconds. This call must come before useOldTimestamp is set, or
            // applyTimestamp would drop the value; fromLocal true leaves the saved values
            // unchanged.
            applyTimestamp(lMistiming + tMilliseconds, true);
            useOldTimestamp = true;

            TBSLogger.info(1, "Use old timestamp", lTimestamp);
            TBSLogger.info(1, "Mistiming", lMistiming);

            return true;
        }

        return false;
    }

    public synchronized void restartSyncThread()
    {
        // Allows two restarts per instance; clearing the field lets startSyncThread build a new
        // thread. The count rises even when useOldTimestamp makes the start do nothing.
        if (retryCount < 2)
        {
            syncThread = null;
            startSyncThread();
            retryCount += 1;
        }
    }

}
