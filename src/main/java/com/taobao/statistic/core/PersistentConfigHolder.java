/*
 * Lazily opens and caches the KeyValueStore instances kept under one config directory, one per
 * store name. Each getter returns the cached store when there is one. Otherwise, if a Context and
 * a non-empty directory were given, it builds the store, caches it and returns it; if not, it
 * returns null without caching, so a later call tries again. The common, package, app lock and
 * service lock names take "_" plus the tag suffix when that is non-empty; the global and Alvin
 * names never do. clear drops every cached reference, so the next getter calls build fresh stores.
 */
package com.taobao.statistic.core;

import android.content.Context;

import org.garnevio.android.utils.StringUtils2;

import java.lang.ref.WeakReference;

public class PersistentConfigHolder {
    private Context context = null;
    /**
     * Optional; when null or empty, the unsuffixed store names are used.
     */
    private String tagSuffix = null;
    /**
     * Required by every getter, together with context; an empty value makes each getter return
     * null.
     */
    private String configDir = null;

    /**
     * Each of these stays null until its getter first succeeds. It then holds a strong reference
     * for the holder's lifetime, or until clear.
     */
    private com.taobao.statistic.core.storage.KeyValueStore commonConfig = null;
    private com.taobao.statistic.core.storage.KeyValueStore packageConfig = null;
    private com.taobao.statistic.core.storage.KeyValueStore packageAppLockConfig = null;
    private com.taobao.statistic.core.storage.KeyValueStore packageServiceLockConfig = null;

    private com.taobao.statistic.core.storage.KeyValueStore globalConfig = null;
    /**
     * Unlike the other stores, the Alvin store is reachable only through this weak reference. Once
     * no caller holds it, the collector may reclaim it, and getAlvinConfig then builds a new
     * instance.
     */
    private WeakReference<com.taobao.statistic.core.storage.KeyValueStore> alvinConfigRef = null;

    public PersistentConfigHolder(Context context, String tagSuffix, String configDir) {
        this.context = context;
        this.tagSuffix = tagSuffix;
        this.configDir = configDir;
    }

    // the names the recorders use for the common store and the service lock store
    public com.taobao.statistic.core.storage.KeyValueStore getKeyValueStore() { return getCommonConfig(); }
    public com.taobao.statistic.core.storage.KeyValueStore getStore() { return getCommonConfig(); }
    public com.taobao.statistic.core.storage.KeyValueStore getCommonStore() { return getCommonConfig(); }
    public com.taobao.statistic.core.storage.KeyValueStore getServiceLockStore() { return getPackageServiceLockConfig(); }

    /**
     * Only references are dropped; nothing here removes data already stored. The next getter call
     * opens a new KeyValueStore under the same name.
     */
    public void clear() {
        commonConfig = null;
        packageConfig = null;
        packageAppLockConfig = null;
        packageServiceLockConfig = null;
        globalConfig = null;
        alvinConfigRef = null;
    }

    /**
     * Config kept in the shared directory and only held through a weak reference.
     * @return DevicePersistentConfig
     */
    public com.taobao.statistic.core.storage.KeyValueStore getAlvinConfig() {
        com.taobao.statistic.core.storage.KeyValueStore pcTmp = null;
        if (alvinConfigRef != null) {
            // get returns null once the store has been collected, which sends control to the
            // rebuild below.
            pcTmp = alvinConfigRef.get();
        }

        if (pcTmp == null) {
            if (context != null
                    && !StringUtils2.isEmpty(configDir)) {
                // Passes true as the last constructor flag, where every other store in this holder
                // passes false.
                com.taobao.statistic.core.storage.KeyValueStore devicePersistentConfig = new com.taobao.statistic.core.storage.KeyValueStore(context,
                        configDir, "Alvin", false, true);
                alvinConfigRef = new WeakReference<com.taobao.statistic.core.storage.KeyValueStore>(devicePersistentConfig);
                // The local strong reference keeps the new store alive at least until it is
                // returned to the caller.
                pcTmp = devicePersistentConfig;
            }
        }

        return pcTmp;
    }

    /**
     * Common config, e.g. the start count and the persisted trace buffer.
     * The name gets the tag suffix when one is set.
     *
     * @return DevicePersistentConfig
     */
    public com.taobao.statistic.core.storage.KeyValueStore getCommonConfig() {
        com.taobao.statistic.core.storage.KeyValueStore pcTmp = null;
        if (commonConfig != null) {
            pcTmp = commonConfig;
        }

        if (pcTmp == null) {
            // When either precondition fails, nothing is cached and null is returned, so callers
            // must null-check, as SessionReporter and TraceBuffer do.
            if (context != null
                    && !StringUtils2.isEmpty(configDir)) {
                com.taobao.statistic.core.storage.KeyValueStore commonPersistentConfig;
                // With tagSuffix "demo" the store is "UTCommon_demo"; with null or "" it is plain
                // "UTCommon". Holders with different suffixes therefore keep separate start counts
                // and trace snapshots.
                if (!StringUtils2.isEmpty(tagSuffix)) {
                    commonPersistentConfig = new com.taobao.statistic.core.storage.KeyValueStore(context,
                            configDir, "UTCommon_" + tagSuffix, false, false);
                } else {
                    commonPersistentConfig = new com.taobao.statistic.core.storage.KeyValueStore(context,
                            configDir, "UTCommon", false, false);
                }
                commonConfig = commonPersistentConfig;
                pcTmp = commonPersistentConfig;
            }
        }

        return pcTmp;
    }

    /**
     * The "UTGlobal" name ignores tagSuffix, so holders with different suffixes over the same
     * directory open the same global store.
     */
    public com.taobao.statistic.core.storage.KeyValueStore getGlobalConfig() {
        com.taobao.statistic.core.storage.KeyValueStore pcTmp = null;
        if (globalConfig != null) {
            pcTmp = globalConfig;
        }

        if (pcTmp == null) {
            if (context != null
                    && !StringUtils2.isEmpty(configDir)) {
                com.taobao.statistic.core.storage.KeyValueStore globalPersistentConfig = new com.taobao.statistic.core.storage.KeyValueStore(context,
                        configDir, "UTGlobal", false, false);
                globalConfig = globalPersistentConfig;
                pcTmp = globalPersistentConfig;
            }
        }

        return pcTmp;
    }

    /**
     * Package config; the name gets the tag suffix when one is set.
     *
     * @return DevicePersistentConfig
     */
    public com.taobao.statistic.core.storage.KeyValueStore getPackageConfig() {
        com.taobao.statistic.core.storage.KeyValueStore pcTmp = null;
        if (packageConfig != null) {
            pcTmp = packageConfig;
        }

        if (pcTmp == null) {
            if (context != null
                    && !StringUtils2.isEmpty(configDir)) {
                com.taobao.statistic.core.storage.KeyValueStore packagePersistentConfig;
                // Same naming rule as the common store: "UTPackage" alone, or "UTPackage_" plus
                // the suffix.
                if (!StringUtils2.isEmpty(tagSuffix)) {
                    packagePersistentConfig = new com.taobao.statistic.core.storage.KeyValueStore(context,
                            configDir, "UTPackage_" + tagSuffix, false, false);
                } else {
                    packagePersistentConfig = new com.taobao.statistic.core.storage.KeyValueStore(context,
                            configDir, "UTPackage", false, false);
                }

                packageConfig = packagePersistentConfig;
                pcTmp = packagePersistentConfig;
            }
        }


        return pcTmp;
    }

    /**
     * Service lock config; the name gets the tag suffix when one is set.
     */
    public com.taobao.statistic.core.storage.KeyValueStore getPackageServiceLockConfig() {
        com.taobao.statistic.core.storage.KeyValueStore pcTmp = null;
        if (packageServiceLockConfig != null) {
            pcTmp = packageServiceLockConfig;
        }

        if (pcTmp == null) {
            if (context != null
                    && !StringUtils2.isEmpty(configDir)) {
                com.taobao.statistic.core.storage.KeyValueStore UTPackageServiceLockConfig;
                // The test is written the other way round from the common and package getters. The
                // resulting names follow the same rule: no suffix when it is empty.
                if (StringUtils2.isEmpty(tagSuffix)) {
                    UTPackageServiceLockConfig = new com.taobao.statistic.core.storage.KeyValueStore(context,
                            configDir, "UTPackageServiceLock", false, false);
                } else {
                    UTPackageServiceLockConfig = new com.taobao.statistic.core.storage.KeyValueStore(context,
                            configDir, "UTPackageServiceLock_" + tagSuffix, false, false);
                }

                packageServiceLockConfig = UTPackageServiceLockConfig;
                pcTmp = UTPackageServiceLockConfig;
            }
        }

        return pcTmp;
    }

    /**
     * App lock config; the name gets the tag suffix when one is set.
     *
     * @return DevicePersistentConfig
     */
    public com.taobao.statistic.core.storage.KeyValueStore getPackageAppLockConfig() {
        com.taobao.statistic.core.storage.KeyValueStore pcTmp = null;
        if (packageAppLockConfig != null) {
            pcTmp = packageAppLockConfig;
        }

        if (pcTmp == null) {
            if (context != null
                    && !StringUtils2.isEmpty(configDir)) {
                com.taobao.statistic.core.storage.KeyValueStore UTPackageAPPLockConfig;
                // Same rule: "UTPackageAPPLock" alone, or with "_" and the suffix appended.
                if (StringUtils2.isEmpty(tagSuffix)) {
                    UTPackageAPPLockConfig = new com.taobao.statistic.core.storage.KeyValueStore(context,
                            configDir, "UTPackageAPPLock", false, false);
                } else {
                    UTPackageAPPLockConfig = new com.taobao.statistic.core.storage.KeyValueStore(context,
                            configDir, "UTPackageAPPLock_" + tagSuffix, false, false);
                }

                packageAppLockConfig = UTPackageAPPLockConfig;
                pcTmp = UTPackageAPPLockConfig;
            }
        }

        return pcTmp;
    }
}
