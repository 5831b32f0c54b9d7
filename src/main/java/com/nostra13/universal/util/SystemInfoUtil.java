/*
 * Lists package names of installed apps without the system flag. It asks PackageManager for every
 * installed package, including those flagged as uninstalled, and keeps the ones whose
 * ApplicationInfo flags lack FLAG_SYSTEM.
 */
package com.nostra13.universal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class SystemInfoUtil {
     /** 
     * 获取当前手机系统中已经安装的所有应用的包名 
     */  
    public  List<String> getAllPackageNames(Context context){  
        List<String> packageNames = new ArrayList<String>();  
        PackageManager pm = context.getPackageManager();//得到PackageManager对象  
        List<PackageInfo> packInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);//得到系统所有的应用程序  
         
        for(PackageInfo packInfo : packInfos){  
            //判断是否是系统应用，并非判断是否是系统应用的升级版本  
            ApplicationInfo applicaionInfo = packInfo.applicationInfo;  
            if((applicaionInfo.flags&ApplicationInfo.FLAG_SYSTEM) == 0){//非系统应用  
                packageNames.add(packInfo.packageName);  
            }  
        }  
        // Follows PackageManager's order; empty when no installed package lacks the flag.
        return packageNames;  
    }  

}
