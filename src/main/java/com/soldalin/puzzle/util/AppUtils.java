/*
 * Static helpers that read package and device information through the context obtained from
 * AppHolder, inspect running processes and tasks, and build a request-parameter map from a JSON
 * list of key names. The APK install path runs in a fixed order: installIfVerified finds the
 * downloaded file, verifyFileChecksum compares its MD5 and deletes it on mismatch, and only a
 * match reaches the installer. Most lookup failures are caught and turned into a fallback such as
 * false, an empty string or "default".
 */
package com.soldalin.puzzle.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.tencent.stat.StatConfig;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.zhy.autolayout.utils.ScreenUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class AppUtils {

  /**
   * 拷贝到剪切板
   */
  public static void copyToClipboard(String content) {
    // Shows a confirmation toast from a string resource once the text is set.
    ClipboardManager cm = (ClipboardManager) AppHolder.getInstance().getAppContext()
        .getSystemService(Context.CLIPBOARD_SERVICE);
    cm.setText(content);
    ToastUtils.showToast(AppHolder.getString(R.string.share_shear_plate));
  }

  public static boolean isChannel(String channel){
    String install = getInstallChannel();
    // The argument must be non-null because equals is called on it; a null install channel yields
    // false.
    return channel.equals(install);
  }

  public static String getInstallChannel(){
    return StatConfig.getInstallChannel(AppHolder.getInstance().getAppContext());
  }

  /** 判断应用是否已安装 */
  public static boolean isPackageInstalled(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      // A package that is not installed makes getPackageInfo throw NameNotFoundException, which
      // leaves packageInfo null and returns false.
      packageInfo = packageManager.getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    if (packageInfo == null) {
      return false;
    } else {
      return true;
    }
  }

  public static String getBuildTimeValue() {
    // Falls back to "default" when the meta-data bundle is missing or the BuildTimeValue entry is
    // absent or empty.
    String value = "default";
    try {
      ApplicationInfo appinfo = AppHolder.getInstance().getAppContext().getPackageManager()
          .getApplicationInfo(AppHolder.getInstance().getAppContext().getPackageName(),
              PackageManager.GET_META_DATA);
      if (appinfo != null && appinfo.metaData != null) {
        value = appinfo.metaData.getString("BuildTimeValue");
        if (TextUtils.isEmpty(value)) {
          value = "default";
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return value;
  }

  public static String getVersionName() {
    String versionName = "";
    try {
      PackageInfo info = AppHolder.getInstance().getAppContext().getPackageManager()
          .getPackageInfo(
              AppHolder.getInstance().getAppContext().getPackageName(), 0);
      versionName = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return versionName;
  }

  public static LinkedTreeMap<String, String> buildCommonParams(Context context,String commonParamsName ) {
    // commonParamsName is a JSON array of key names. For example, ["phoneModel","sys"] yields
    // phoneModel mapped to Build.MODEL and sys mapped to "1", in that insertion order. Unknown
    // keys are skipped, and a repeated key overwrites its earlier value. A null, empty or
    // malformed argument returns an empty map.
    LinkedTreeMap<String, String> paramMap = new LinkedTreeMap<>();
    try {
      if(!TextUtils.isEmpty(commonParamsName)){
        List<String> keys = new Gson()
            .fromJson(commonParamsName, new TypeToken<List<String>>(){}.getType());
        for(String key:keys){
          if(key.equals("phoneSys")){
            paramMap.put(key,Build.VERSION.RELEASE);
          }else if(key.equals("phoneModel")){
            paramMap.put(key,Build.MODEL);
          }else if(key.equals("imei")){
            try {
              // A failure here only drops this key; the other keys are still filled.
              paramMap.put(key,DeviceIdProvider.getDeviceId(context));
            }catch (Exception e){
            }
          }else if(key.equals("px")){
            try {
              int[] size = ScreenUtils.getScreenSize(context,false);
              // The two sizes are joined with "*", so 1080 and 1920 give "1080*1920".
              paramMap.put(key,size[0]+"*"+size[1]);
            }catch (Exception e){

            }
          }else if(key.equals("sys")){
            paramMap.put(key, "1");
          }else if(key.equals("appver")){
            paramMap.put(key, "1");
          }else if(key.equals("bugver")){
            paramMap.put(key, "1");
          }else if(key.equals("apiver")){
            paramMap.put(key, "1");
          }else if(key.equals("fixver")){
            paramMap.put(key, "1.0");
          }else if(key.equals("channel")){
            paramMap.put(key, getInstallChannel());
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return paramMap;
  }

  /**
   * 应用进程存在且既不在前台也不可见时返回 true
   */
  public static boolean isAppInBackground(Context context) {
    ActivityManager am = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    //获取当前正在运行的应用
    List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
    // Only the process named after the package is checked; if none matches, false is returned.
    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      if (appProcess.processName.equals(context.getPackageName())) {
        return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
      }
    }
    return false;
  }

  @SuppressWarnings("deprecation")
  public static boolean isActivityOnTop(Context context, Class activityClass) {
    Intent intent = new Intent(context, activityClass);
    // A class that does not resolve in this package returns false without querying tasks.
    ComponentName cn = intent.resolveActivity(context.getPackageManager());
    if (cn != null) {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      // Matches the base activity of up to ten running tasks, so true means the activity is the
      // root of some listed task, not necessarily the one shown.
      List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(10);
      for (ActivityManager.RunningTaskInfo rti : runningTaskInfos) {
        if (rti.baseActivity.equals(cn)) {
          return true;
        }
      }
    }
    return false;
  }

  public static String readProcessCmdline(int pid) {
    String processName = null;
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
      // Only the first line is read; trim also strips the NUL characters in cmdline, since it
      // removes every character up to space.
      processName = reader.readLine();
      if (!TextUtils.isEmpty(processName)) {
        processName = processName.trim();
      }
      return processName;
    } catch (Throwable e) {
      e.printStackTrace();
      return null;
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 检查 Md5 和 开始安装
   */
  public static boolean installIfVerified(Context context, String expectMd5) {
    boolean result = false;
    // Returns true only when the file exists and passes the checksum; a failed check has already
    // deleted the file.
    File file = FileUtils.getApkFile();
    if (file.exists()) {
      if (AppUtils.verifyFileChecksum(file, expectMd5)) {
        //开始安装
        ActivityNavigator.installApk(context, file);
        result = true;
      }
    }
    return result;
  }


  /**
   * 文件校验
   */
  public static boolean verifyFileChecksum(File checkFile, String expectMd5) {
    boolean result = false;
    String actualMd5 = FileHasher.md5Hex(checkFile);
    // A missing file or an empty computed hash returns false without deleting anything.
    if (checkFile == null || !checkFile.exists() || TextUtils.isEmpty(actualMd5)) {
      //该文件不存在或者校验失败
      result = false;
    } else {
      // Case is ignored, so an uppercase expected hash matches the same digest in lowercase; any
      // mismatch deletes the file so a bad download is not kept.
      if (actualMd5 != null && actualMd5.equalsIgnoreCase(expectMd5)) {
        result = true;
      }
      if (!result) {
        //校验错误 删除文件
        checkFile.delete();
      }
    }

    return result;
  }

  /**
   *  是否是debug版本
   */
  public static boolean isDebuggable(Application app){
    boolean debuggable = false;
    try{
      ApplicationInfo appinfo = app.getApplicationInfo();
      // Any exception leaves the result false.
      debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }catch(Exception e){
    }
    return debuggable;
  }

  /** value dp in pixels on this display. */
  public static int dp(Context context, int value) {
    // Scales by display density and truncates: 15 dp at density 1.75 is 26.25, which becomes 26
    // pixels.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
        context.getResources().getDisplayMetrics());
  }

}
