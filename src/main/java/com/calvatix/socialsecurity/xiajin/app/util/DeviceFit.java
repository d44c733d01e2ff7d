/*
 * Checks at runtime whether the app still lacks any of six dangerous permissions and, if so,
 * requests all of them at once. When the device is detected as MIUI, it also checks app ops.
 * isMIUI reads the system build.prop and caches the answer in private SharedPreferences, so later
 * calls skip the file read. checkAppOps wraps AppOpsManager and treats only MODE_IGNORED as
 * denied.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * <p>
 * Android 6.0对权限的动态申请。 小米MIUI适配
 * </p>
 */
public class DeviceFit {
  private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
  private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
  private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
  /**
   * Request code passed to requestPermissions; the grant result comes back to the Activity's
   * onRequestPermissionsResult under this value.
   */
  private static final int MY_PERMISSION_REQUEST_CODE = 2;

  /**
   * 申请应用权限。若有权限未授权，那么进行动态申请。
   */
  public static void askForPermission(Context activity) {
    // Below API 23 permissions are granted at install, so nothing is checked or requested.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
      int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      int hasLocationPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
      int hasLocationPermission2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
      int hasCamera = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
      int hasPhoneStatePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
      int hasAudio = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
      boolean isMIUI = isMIUI(activity);
      boolean hasWriteStorageAppOps = true, hasAudioOps=true, hasCameraOps=true, hasReadPhoneStateOps=true;
      // App-op results are consulted only on MIUI; elsewhere the four flags stay true and the
      // runtime checks alone decide. Location has no app-op check in either case.
      if(isMIUI){
        hasWriteStorageAppOps = checkAppOps(activity, AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE);
        hasCameraOps = checkAppOps(activity, AppOpsManager.OPSTR_CAMERA);
        hasAudioOps = checkAppOps(activity, AppOpsManager.OPSTR_RECORD_AUDIO);;
        hasReadPhoneStateOps = checkAppOps(activity, AppOpsManager.OPSTR_READ_PHONE_STATE);;
      }
      // All six permissions and all four app ops must pass. If any single one fails, all six are
      // requested again, including those already granted.
      if(hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED && hasWriteStorageAppOps && hasCamera == PackageManager.PERMISSION_GRANTED && hasCameraOps
              && hasPhoneStatePermission == PackageManager.PERMISSION_GRANTED && hasReadPhoneStateOps && hasLocationPermission == PackageManager.PERMISSION_GRANTED
              && hasLocationPermission2 == PackageManager.PERMISSION_GRANTED && hasAudio == PackageManager.PERMISSION_GRANTED && hasAudioOps){
      }else{
        // The context is cast here, so it must be an Activity whenever a request is needed,
        // otherwise a ClassCastException is thrown.
        ActivityCompat.requestPermissions((Activity)activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.RECORD_AUDIO},MY_PERMISSION_REQUEST_CODE);
      }
    }

  }

  /**
   * 检查是否有动态授权
   */
  public static boolean checkAppOps(Context context, String permission){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      // Outside an incoming binder call, Binder.getCallingUid returns this process's own uid, so
      // the op is checked for this app. Modes other than MODE_IGNORED, such as MODE_DEFAULT or
      // MODE_ERRORED, count as allowed.
      int opsResult = appOpsManager.checkOp(permission, Binder.getCallingUid(), context.getPackageName());
      return opsResult != AppOpsManager.MODE_IGNORED;
    }
    // Before API 19 there is no AppOpsManager, so the op is assumed allowed.
    return true;
  }

  public static boolean isMIUI(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("deviceFit", Context.MODE_PRIVATE);
    String savedValue = sharedPreferences.getString("isMIUI", null);
    // A cached "1" or "2" answers at once; a missing value or any other string falls through to
    // reading build.prop.
    if (savedValue != null) {
      if ("1".equals(savedValue))
        return true;
      else if ("2".equals(savedValue))
        return false;
    }
    boolean isMIUISavedValue = false;
    Properties properties = new Properties();
    FileInputStream in = null;
    try {
      in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
      properties.load(in);
    } catch (IOException e) {
      e.printStackTrace();
      // A failed read returns false without caching anything, so the next call tries the file
      // again.
      return false;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
    }
    // Any one of the three MIUI keys being present in build.prop is enough to count the device as
    // MIUI.
    isMIUISavedValue = properties.getProperty(KEY_MIUI_VERSION_CODE, null) != null
            || properties.getProperty(KEY_MIUI_VERSION_NAME, null) != null
            || properties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
    SharedPreferences.Editor editor = sharedPreferences.edit();
    // "1": MIUI, "2": not MIUI
    editor.putString("isMIUI", isMIUISavedValue ? "1" : "2");
    // apply writes to disk asynchronously, but the in-memory preferences already hold the new
    // value for the next call.
    editor.apply();
    return isMIUISavedValue;
  }
}
