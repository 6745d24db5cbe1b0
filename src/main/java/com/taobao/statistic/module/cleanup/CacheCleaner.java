/*
 * Deletes two fixed XML files from the app's shared_prefs directory, building the path from the
 * context's package name; a missing file is skipped and any exception is swallowed.
 */
package com.taobao.statistic.module.cleanup;

import com.taobao.statistic.core.SdkContext;

import java.io.File;
import java.util.ArrayList;

import org.garnevio.android.utils.StringUtils2;

public class CacheCleaner
{

    /**
     * Each name is resolved inside the shared_prefs path below, and blank entries are skipped, so
     * adding a name here is all it takes to delete another file.
     */
    private static final ArrayList<String> xmlFileNames = new ArrayList<String>()
                                                        {
                                                            {
                                                                add(new String("usertrackstartedcount.xml"));
                                                                add(new String("usertrack_depository.xml"));
                                                            }
                                                        };
    
    private SdkContext runtime = null;
    
    public CacheCleaner( SdkContext runtime )
    {
        this.runtime = runtime;
    }

    public void clearSharedPrefs()
    {
        /* 清除shared_prefs中的usertrack痕迹 */
        try
        {
            String packageName = runtime.getContext().getPackageName();
            // The directory is the fixed /data/data/<package>/shared_prefs/ layout, built only
            // from the package name.
            String path = String.format("/data/data/%s/shared_prefs/", packageName);

            for (String xmlFile : xmlFileNames)
            {
                if (!StringUtils2.isBlank(xmlFile))
                {
                    File file = new File(path, xmlFile);
                    if (file.exists())
                        file.delete();
                }
            }
        }
        catch (Exception e)
        {
        }
    }

}
