/*
 * Inspects the host app's manifest and naming choices at runtime and logs advice through TBSLogger
 * wherever they depart from what the SDK expects. checkManifest loads the package's requested
 * permissions and declared services and hands them to two checkers. Those checkers can mark the
 * SDK configuration invalid through runtime.getStatus(), whereas the page-name, control-name and
 * context checks only log. The manifest checks return silently when package information is
 * unavailable.
 */
package com.taobao.statistic.module.validate;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.taobao.statistic.CT;
import com.taobao.statistic.core.SdkContext;
import com.taobao.statistic.core.TBSLogger;

import org.garnevio.android.utils.StringUtils2;

public class ConfigValidator {
    private SdkContext runtime=null;

    public ConfigValidator(SdkContext runtime) {
        this.runtime = runtime;
    }

    /**
     * Verify the configuration file, to check to see if there is errors, whether the label is complete
     */
    public void checkManifest(){
        if(runtime==null||runtime.getContext()==null) return;
        Context context=runtime.getContext();
        if(context==null) return;
        // Requests permissions and services in one lookup; if the package is not found, pi stays
        // null and both checks are skipped.
        PackageManager manager=runtime.getContext().getPackageManager();
        if(manager==null) return;
        PackageInfo pi = null;
        try {
            pi = manager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS|PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(pi!=null){
            checkPermissions(pi);
            checkServices(pi);
        }
    }

    private void checkPermissions(PackageInfo pi){
        if(pi==null) return;
        String[] pInfos = pi.requestedPermissions;
        if(pInfos==null) return;

        boolean hI=false;
        boolean hANS=false;
        boolean hRPS=false;
        boolean hGT=false;
        boolean hWES=false;
        // Plain equality against the full permission names, so each flag records whether that
        // exact entry appears.
        for(String pInfo:pInfos){
            if(pInfo.equals("android.permission.INTERNET")){
                hI=true;
            }
            if(pInfo.equals("android.permission.ACCESS_NETWORK_STATE")){
                hANS=true;
            }
            if(pInfo.equals("android.permission.READ_PHONE_STATE")){
                hRPS=true;
            }
            if(pInfo.equals("android.permission.GET_TASKS")){
                hGT=true;
            }
            if(pInfo.equals("android.permission.WRITE_EXTERNAL_STORAGE")){
                hWES=true;
            }
        }

        if(!hI){
            TBSLogger.error(1, "PermissionsLabelValidate", "Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.INTERNET\"></uses-permission>");
        }

        if(!hANS){
            TBSLogger.error(1, "PermissionsLabelValidate", "Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\"></uses-permission>");
        }

        if(!hRPS){
            TBSLogger.error(1, "PermissionsLabelValidate", "Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.READ_PHONE_STATE\"></uses-permission>");
        }

        if(!hGT){
            TBSLogger.error(1, "PermissionsLabelValidate", "Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.GET_TASKS\"></uses-permission>");
        }

        if(!hWES){
            TBSLogger.error(1, "PermissionsLabelValidate", "Please add in AndroidManifest.xml<uses-permission android:name=\"android.permission.WRITE_EXTERNAL_STORAGE\"></uses-permission>");
        }
        // A missing INTERNET, ACCESS_NETWORK_STATE, WRITE_EXTERNAL_STORAGE or GET_TASKS permission
        // marks the configuration invalid; a missing READ_PHONE_STATE is only logged.
        if(!hI||!hANS||(!hWES|!hGT)){
            runtime.getStatus().setConfigValid(false);
        }
    }

    private void checkServices(PackageInfo pi){
        if(pi==null) return;
        ServiceInfo[] sInfos= pi.services;
        if(sInfos==null) return;
        boolean hasService=false;
        String serviceInfo="";
        boolean isRemote=false;

        // Accepts the service under either class name, and with several matches the last one sets
        // serviceInfo. isRemote becomes true if any match's process name, trimmed and lowercased,
        // ends with utremote, as ':utremote' does.
        for(ServiceInfo si:sInfos){
            if(si.name.equals("com.taobao.statistic.Yolanda")||si.name.equals("com.taobao.statistic.module.data.Yolanda")){
                hasService=true;
                serviceInfo=si.name;
                if(si.processName!=null&&si.processName.trim().toLowerCase().endsWith("utremote")){
                    isRemote=true;
                }

                if(StringUtils2.isEmpty(serviceInfo)){
                    serviceInfo="";
                }
            }
        }

    // The advice is logged when the service is absent, is declared as
    // com.taobao.statistic.Yolanda, or does not run in the utremote process.
    if(!hasService||serviceInfo.equals("com.taobao.statistic.Yolanda")||!isRemote){
        TBSLogger.error(1, "ServiceLabelValidate", "In AndroidManifest.xml update background data service configuration <serviceandroid:name=\"com.taobao.statistic.module.data.Yolanda\" android:process=\":utremote\" ></service>.Upload the data used to exit through the back-office services");
    }

    // Absence or the com.taobao.statistic.Yolanda name always invalidates the configuration. A
    // non-remote process invalidates it only in debug mode without force debug.
    if(!hasService||serviceInfo.equals("com.taobao.statistic.Yolanda")){
        runtime.getStatus().setConfigValid(false);
    }else if(!isRemote){
        if(runtime.getConfig().isDebug()){
            if(!runtime.getConfig().isForceDebug()) {
                runtime.getStatus().setConfigValid(false);
            }
        }
    }
}

    /**
     * Check the page name is consistent with the specification
     */
    public void checkPageName(String pageName){
        if(StringUtils2.isEmpty(pageName)) return;
        String oldValue=pageName;
        String s=pageName.trim().toLowerCase();
        // Case-insensitive suffix test on the trimmed name: 'HomeActivity' becomes 'homeactivity'
        // and triggers the advice, while the logged text keeps the original.
        if(s.endsWith("view")||s.endsWith("activity")||s.endsWith("page")||s.endsWith("layout")||s.endsWith("null")){
            TBSLogger.error(1, "Advice", String.format("(%s)The page name should not end with view,activity,page,null or layout", oldValue));
        }
    }

    /**
     * Check whether the name of the control is consistent with the specification
     */
    public void checkControlName(String controlName){
        if(StringUtils2.isEmpty(controlName)) return;
        String oldValue=controlName;
        String s=controlName.trim().toLowerCase();
        // At most one advice is logged. A trailing '-' is checked first, then a trailing 'null',
        // then whether any CT value, lowercased, occurs anywhere in the name; the loop stops at
        // the first match.
        if(s.endsWith("-")){
            TBSLogger.error(1, "Advice", String.format("(%s)The control name should not end with '-'.", oldValue));
        }else{
            if (s.endsWith("null")) {
                TBSLogger.error(1, "Advice", String.format("(%s)The control name should not end with \"null\".", oldValue));
            }else {
                for (CT ct:CT.values()) {
                    if (s.contains(ct.toString().toLowerCase())) {
                        TBSLogger.error(1, "Advice", String.format("(%s)The control name should not include the value of the definition in CT class", oldValue));
                        break;
                    }
                }

            }
        }
    }

    /**
     * Check whether the incoming Context object is appropriate
     */
    public void checkApplicationContext(){
        // Logs advice when the stored context is not an Application instance, for example an
        // Activity; a null context logs nothing.
        if(runtime.getContext()!=null&&!(runtime.getContext() instanceof Application)){
            TBSLogger.error(1, "Advice", "Had better use Application level of Context as a parameter for setEnvironment method(Otherwise part of the check is not valid[Exp:ServiceLabel dynamic check]).");
        }
    }
}
