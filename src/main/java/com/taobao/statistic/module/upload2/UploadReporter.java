/*
 * Reports upload statistics as 6003 events through the SDK event dispatcher, numbering package
 * reports with a counter stored under P_IDX in common config that wraps to 0 after Long.MAX_VALUE.
 * When no dispatcher is available, reportPackageInfo passes the record to cacheRecords, which
 * appends it to a JSON array kept ByteEncoder-encoded under 6003S. flushCachedRecords later
 * decodes that array, gives each object record a fresh index, commits it and removes the key.
 * buildPackageInfo returns the same package fields without an index and sends nothing.
 */
package com.taobao.statistic.module.upload2;

import com.taobao.statistic.core.SdkContext;
import com.taobao.statistic.core.storage.KeyValueStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.garnevio.android.utils.StringUtils2;
import com.codec.ByteEncoder;

public class UploadReporter
{
    private SdkContext runtime = null;

    public UploadReporter(SdkContext runtime)
    {
        this.runtime = runtime;
    }

    /**
     * 取出缓存的6003记录，加上index字段后重新记录，然后清除缓存
     */
    public synchronized void flushCachedRecords()
    {
        // 读取全部缓存的6003记录
        String sCachedRecord = "";

        // 6003S
        KeyValueStore ppc = runtime.getConfigHolder().getCommonConfig();
        if (ppc != null)
        {
            sCachedRecord = ppc.getString("6003S");
        }

        if (!StringUtils2.isBlank(sCachedRecord))
        {
            try
            {
                byte[] result_gzip = ByteEncoder.decode(sCachedRecord);

                if (result_gzip != null && result_gzip.length > 0)
                {
                    sCachedRecord = new String(result_gzip, 0, result_gzip.length, "UTF-8");
                }
            }
            catch (Exception e)
            {
                // A decode failure empties the string, so nothing is sent and the stored 6003S is
                // left in place.
                sCachedRecord = "";
            }
        }

        if (!StringUtils2.isBlank(sCachedRecord))
        {
            try
            {
                // If the decoder returned nothing, the still-encoded text is parsed as is; any
                // JSONException is caught below and 6003S is still removed.
                JSONArray o6003s = new JSONArray(sCachedRecord);

                if (o6003s != null && o6003s.length() > 0)
                {

                    long lIndex = 0;
                    if (ppc != null)
                    {
                        // Records are renumbered from the stored counter, overwriting any index
                        // they were cached with: P_IDX 5 and three objects give indexes 5, 6 and 7
                        // and leave P_IDX at 8.
                        lIndex = ppc.getLong("P_IDX");
                    }

                    for (int i = 0; i < o6003s.length(); i++)
                    {
                        // 逐条取出，并且加上index字段，更新本地编号，发送记录
                        Object o = o6003s.get(i);

                        JSONObject uJson = null;

                        // Entries that are not objects are not sent but still use up an index
                        // number.
                        if (o instanceof JSONObject)
                        {
                            uJson = (JSONObject) o;
                            uJson.put("index", lIndex);

                            // 更新流水号
                            if (lIndex == Long.MAX_VALUE)
                            {
                                if (ppc != null)
                                {
                                    ppc.putLong("P_IDX", 0);
                                }
                            }
                            else
                            {
                                if (ppc != null)
                                {
                                    // Counter changes are committed only together with the removal
                                    // below.
                                    ppc.putLong("P_IDX", lIndex + 1);
                                }
                            }

                            // 发送缓存记录
                            runtime.getEventDispatcher().commitEvent("Page_Usertrack", 6003, uJson.toString());
                        }
                        lIndex += 1;
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            if (ppc != null)
            {
                // The key is removed after a full pass or a parse error alike, so records sent
                // before an error are not sent again.
                ppc.remove("6003S");
                ppc.commit();
            }
        }
    }

    /**
     * 缓存 event 记录
     */
    public static void cacheRecords(KeyValueStore persistentConfig, JSONArray results)
    {
        // Nothing is stored for a null or empty array or a missing store.
        if (results == null || results.length() <= 0 || persistentConfig == null)
        {
            return;
        }

        // The store is refreshed before 6003S is read, and the new records are appended to
        // whatever it then holds.
        persistentConfig.refresh();

        String sCachedRecord = persistentConfig.getString("6003S");

        if (StringUtils2.isBlank(sCachedRecord))
        {
            sCachedRecord = null;
            try
            {
                // With no cache yet, only the new records are encoded; an encoding failure leaves
                // null, so nothing is written.
                sCachedRecord = ByteEncoder.encode(results.toString().getBytes("UTF-8"));
            }
            catch (Exception ex)
            {
            }
        }
        else
        {
            try
            {
                byte[] result_gzip = ByteEncoder.decode(sCachedRecord);

                if (result_gzip != null && result_gzip.length > 0)
                {
                    sCachedRecord = new String(result_gzip, 0, result_gzip.length, "UTF-8");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A decode failure blanks the value, so neither the old cache nor the new records
                // are written and the stored 6003S stays as it was.
                sCachedRecord = "";
            }

            if (!StringUtils2.isBlank(sCachedRecord))
            {
                try
                {
                    JSONArray oResults = new JSONArray(sCachedRecord);

                    for (int i = 0; i < results.length(); i++)
                    {
                        // 逐条追加到已缓存的记录中
                        Object o = results.get(i);

                        oResults.put(o);
                    }

                    sCachedRecord = ByteEncoder.encode(oResults.toString().getBytes("UTF-8"));
                }
                catch (Exception e)
                {
                    // On a parse or encode failure the new records are not added, and
                    // sCachedRecord keeps its text from above, decoded or not, which is then
                    // written back.
                    e.printStackTrace();
                }
            }

        }

        if (!StringUtils2.isBlank(sCachedRecord))
        {
            persistentConfig.putString("6003S", sCachedRecord);

            persistentConfig.commit();
        }
    }
    
    /**
     * Success and failure go in separate keys: true gives uploadSuccess true, false gives
     * uploadFail with the string "true"; fileClean appears only when set. Returns null only if a
     * put throws.
     */
    public static JSONObject buildPackageInfo(long packageSize, long uploadTimeConsume,
            long uploadTimeConsumeFromLast, boolean uploadSuccess,
            boolean isDirectoryClean ) {
        JSONObject pInfo = new JSONObject();
        try
        {
            pInfo.put("packageSize", packageSize);
            pInfo.put("uploadTimeConsume", uploadTimeConsume );
            //距离上次上传的时差
            pInfo.put("timeFromLast", uploadTimeConsumeFromLast);

            if( uploadSuccess )
            {
                pInfo.put("uploadSuccess", uploadSuccess );
            }
            else
            {
                pInfo.put("uploadFail", "true" );
            }
            
            if( isDirectoryClean )
            {
                pInfo.put("fileClean", isDirectoryClean );
            }
            return pInfo;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized void reportPackageInfo(long packageSize, long uploadTimeConsume,
            long uploadTimeConsumeFromLast, boolean uploadSuccess,
            boolean fileCleanTriggered )
    {
        if (runtime == null)
        {
            return;
        }

        JSONObject pInfo = new JSONObject();

        KeyValueStore config = runtime.getConfigHolder().getCommonConfig();

        // The index is reserved and committed before the other fields are added, so it is used up
        // even if sending later fails.
        long lIdx = 0;

        // 增加index条目
        try
        {
            if (config != null)
            {
                lIdx = config.getLong("P_IDX");
            }

            pInfo.put("index", lIdx);

            // At Long.MAX_VALUE the counter wraps to 0; otherwise it advances by one.
            if (lIdx == Long.MAX_VALUE)
            {
                if (config != null)
                {
                    config.putLong("P_IDX", 0);
                }
            }
            else
            {
                if (config != null)
                {
                    config.putLong("P_IDX", lIdx + 1);
                }
            }

            if (config != null)
            {
                config.commit();
            }

            pInfo.put("packageSize", packageSize);
            pInfo.put("uploadTimeConsume", uploadTimeConsume );
            //距离上次上传的时差
            pInfo.put("timeFromLast", uploadTimeConsumeFromLast);
            
            //上传失败或者成功作为独立的字段来统计
            if( uploadSuccess )
            {
                pInfo.put("uploadSuccess", uploadSuccess );
            }
            else
            {
                pInfo.put("uploadFail", "true" );
            }
            
            if( fileCleanTriggered )
            {
                pInfo.put("fileClean", fileCleanTriggered );
            }
        }
        catch (JSONException e)
        {
            // After a JSON error the fields set so far are still sent.
            e.printStackTrace();
        }

        if (pInfo != null)
        {

            // Without a dispatcher the record goes to the 6003S cache with its index, which
            // flushCachedRecords later replaces.
            if (runtime != null && runtime.getEventDispatcher() != null)
            {
                runtime.getEventDispatcher()
                        .commitEvent( "Page_Usertrack", 6003, pInfo.toString() );
            }
            else
            {
                if (config != null)
                {
                    cacheRecords(config, new JSONArray().put(pInfo));
                }
            }
        }
    }

    public void reportFileSizeOnBoot(long fileSizeOnBoot)
    {
        // Sent without an index and under Page_UsertrackInit, with no cache fallback.
        JSONObject pInfo = new JSONObject();

        try
        {
            pInfo.put("fileSizeOnBoot", fileSizeOnBoot);
        }
        catch (JSONException e)
        {

            e.printStackTrace();
        }

        if (pInfo != null)
        {
            runtime.getEventDispatcher().commitEvent( "Page_UsertrackInit", 6003, pInfo.toString() );
        }
    }

}
