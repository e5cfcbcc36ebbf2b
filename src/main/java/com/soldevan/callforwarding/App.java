package com.soldevan.callforwarding;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.gson.Gson;
import com.soldevan.callforwarding.lib.AppReceiver;
import com.soldevan.callforwarding.service.ManagementService;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import unnamed.GlobalPrefs;
import unnamed.ReportTree;
import unnamed.Logger;
import unnamed.CallForwardingManager;
import unnamed.LicenseManager;
import unnamed.SimCardManager;
import unnamed.TimeUtils;

/**
 * Main Application class
 */
public class App extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Permissions required before the application is initialized
   */
  public static final String[] PERMISSIONS = {
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.CALL_PHONE,
      Manifest.permission.RECEIVE_BOOT_COMPLETED,
      Manifest.permission.VIBRATE,
      Manifest.permission.INTERNET,
      Manifest.permission.ACCESS_NETWORK_STATE,
      Manifest.permission.WAKE_LOCK
  };

  public static FirebaseAnalytics analytics;

  public int sessionId;

  // main application context
  public static App instance;
  public boolean initialized;
  public boolean simsReady;

  public App() {
    // Set as soon as the framework constructs the application, so getInstance is non-null from
    // then on.
    instance = this;
  }

  public static App from(Activity activity) {
    return (App)activity.getApplication();
  }

  public static App from(Service service) {
    return (App)service.getApplication();
  }

  public static App from(Fragment fragment) {
    return from(fragment.getActivity());
  }


  public GlobalPrefs getPreferences() {
    return preferences;
  }

  public GlobalPrefs preferences;

  public static App getInstance() {
    return instance;
  }

  public void reportHappyStat(String providerCode, int mcc, int mnc, String providerName) {
    if (!isStatsEnabled()) {
      return;
    }

    String happy = GlobalPrefs.getString(this, "global_happy_value", null);
    int lsfe = GlobalPrefs.getInt(this, "global_happystat_lsfe", 0);
    int lafe = GlobalPrefs.getInt(this, "global_happystat_lafe", 0);

    Map<String, Object> data = new HashMap<>();
    data.put("installId", getInstallData().getInstallId());
    data.put("status", getInstallData().getStatus());
    data.put("happy", happy);
    data.put("providerCode", providerCode);
    data.put("providerName", providerName);
    data.put("mcc", mcc);
    data.put("mnc", mnc);
    // Zero or negative counters are sent as null rather than 0.
    data.put("lsfe", lsfe > 0 ? lsfe : null);
    data.put("lafe", lafe > 0 ? lafe : null);
    data.put("caller", "happystat");

    // check for duplicated data
    String dataStr = new Gson().toJson(data);
    // The last payload is stored only after a successful call. A failed report is therefore sent
    // again the next time with the same data.
    if (GlobalPrefs.getString(this, "global_happystat_lp", "").equals(dataStr)) {
      instance.logEvent("happystat_skip");
      Logger.debug("HappyStat skip");
      return;
    }

    // do cloud function call
    try {
      FirebaseFunctions.getInstance()
          .getHttpsCallable("happyStat").call(data)
          .addOnCompleteListener(task -> {
        if (task.isSuccessful()) {
          instance.logEvent("happystat_success");
          Logger.debug("HappyStat success");
          GlobalPrefs.putString(this, "global_happystat_lp", dataStr);
        } else {
         instance.logEvent("happystat_fail");
         Logger.error(task.getException(), "HappyStat failed");
        }
      });
    } catch (Exception ex) {
      // Catches errors thrown while building or starting the call. Errors from the call itself
      // arrive in the listener.
      instance.logEvent("happystat_fail_o");
      Logger.error(ex, "HappyStat outer failed");
    }
  }

  /**
   * Not deduplicated: every call with stats enabled makes a cloud call.
   */
  public void reportProviderSuccess(int mcc, int mnc, String providerName, String providerCode, String state) {
    if (!isStatsEnabled()) {
      return;
    }

    // make data
    Map<String, Object> data = new HashMap<>();
    data.put("mcc", mcc);
    data.put("mnc", mnc);
    data.put("providerName", providerName);
    data.put("providerCode", providerCode);
    data.put("state", state);

    // do cloud function call
    try {
      FirebaseFunctions.getInstance()
          .getHttpsCallable("providerSuccessStat")
          .call(data).addOnCompleteListener(task -> {
        if (task.isSuccessful()) {
          instance.logEvent("providerSuccessStat_success");
          Logger.debug("providerSuccessStat success");
        } else {
          instance.logEvent("providerSuccessStat_fail");
          Logger.error(task.getException(), "providerSuccessStat failed");
        }
      });
    } catch (Exception ex) {
      instance.logEvent("providerSuccessStat_fail_o");
      Logger.error(ex, "providerSuccessStat outer failed");
    }
  }

  public class CrashReportingTree extends Logger.Tree {
    @Override
    @SuppressLint("LogNotTimber")
    public void log(int priority, String tag, String message, Throwable ex) {
      // Failures here are swallowed and logged directly to logcat. Logging never throws back into
      // the caller.
      try {
        if (message != null) {
          Crashlytics.log(priority, tag, message);
          Log.println(priority, tag, Thread.currentThread().getId() + " ECF: " + message);
        }
        if (ex != null) {
          Log.e("CrashTree", "ECF: Logging exception to CL");
          Crashlytics.logException(ex);
        }
      } catch (Exception cEx) {
        Log.e("CrashTree", "ECF: Error during crashlytics log", cEx);
      }
    }
  }

  public LicenseManager installData;
  public CallForwardingManager serviceController;
  public SimCardManager simHelper;

  @Override
  public void onCreate() {
    super.onCreate();

    // session ID
    sessionId = TimeUtils.generateSessionId();

    // handler for the main thread
    mainHandler = new Handler();

    // error reporting setup
    Fabric.Builder builder = new Fabric.Builder(this);
    builder.kits(new Crashlytics());
    builder.debuggable(false);
    Fabric.with(builder.build());

    // logging
    Logger.plant(new CrashReportingTree());
    // Trees are planted before the first Logger call below, so startup messages reach both.
    Logger.plant(new ReportTree(this, this));
    Logger.debug("Creating application %s", "1.0.73");

    // analytics
    analytics = FirebaseAnalytics.getInstance(this);
    analytics.setAnalyticsCollectionEnabled(isStatsEnabled());

    try {
      Logger.debug("Model is %s", TimeUtils.getModel());
    } catch (Exception ex) {
      Logger.warn(ex);
      Logger.debug("Model is invalid");
    }

    // shared settings
    preferences = new GlobalPrefs(this);
    preferences.init();

    // install data
    installData = new LicenseManager(this);

    // install ID to reporting tool
    setUserId(installData.getInstallId());

    // service controller
    serviceController = new CallForwardingManager(this);

    // initialize services
    initialize();

    // refresh management service on preference changes
    getPreferences().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  /**
   * SAVED VALUE CHANGED
   * @param sharedPreferences save context
   * @param key which key changed
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    // notification settings changed, force update notification
    if (key.equals("global_enable_notification")) {
      Logger.debug("Notification preference changed");
      // Starting an already running service only delivers a new start command, so this refreshes
      // its notification.
      if (ManagementService.shouldRun(this)) {
        startManagementService();
      } else {
        stopManagementService();
      }
    }
  }

  public Handler mainHandler;

  /**
   * RUN TASK IN MAIN QUEUED by handler
   * @param task runnable
   */
  public void runOnMainThread(Runnable task) {
    // On the main thread the task runs immediately, before this method returns. Elsewhere it is
    // queued. Before onCreate sets the handler, the task is dropped.
    if (Thread.currentThread() == Looper.getMainLooper().getThread())
      task.run();
    else if (mainHandler != null) {
      mainHandler.post(task);
    }
  }

  /**
   * ANALYTICS REPORT ACTIVITY
   * @param activity passed activity
   * @param name name of screen
   * @param clazz class of screen
   */
  public void logScreen(Activity activity, String name, String clazz) {
    if (analytics != null) {
      analytics.setCurrentScreen(activity, name, clazz);
    }
  }

  /**
   * ANALYTICS REPORT EVENT WITHOUT DATA
   * @param eventName report key(category)
   */
  public void logEvent(String eventName) {
    logEvent(eventName, new Bundle());
  }

  /**
   * ANALYTICS REPORT EVENT WITH DATA
   * @param eventName report key(category)
   * @param params event parameters
   */
  public void logEvent(String eventName, Bundle params) {
    try {
      if (analytics != null) {
        analytics.logEvent(eventName, params);
      }
    } catch (Exception ex) {
      Logger.error(ex);
    }
  }

  /**
   * ANALYTICS REPORT EVENT WITH DATA
   * @param eventName report key
   * @param args is inserted in array
   */
  public void logEventWithParams(String eventName, String ... args) {
    try {
      Map<String, String> params = TimeUtils.toMap(args);
      Bundle bundle = new Bundle();
      for (String key: params.keySet()) {
        bundle.putString(key, params.get(key));
      }
      logEvent(eventName, bundle);
    } catch (Exception ex) {
      Logger.error(ex, "event combinator");
    }
  }

  /**
   * REPORT USER PROPERTIES, execute directly
   * @param params properties to report
   */
  public void logProperties(Object ... params) {
    try {
      Map<String, String> props = TimeUtils.toPropertyMap(params);
      // Nothing is recorded, including in the error reporter, while analytics is null.
      if (analytics != null) {
        for (String key: props.keySet()) {
          analytics.setUserProperty(key, props.get(key));
          // A failure for one key in the error reporter does not stop the remaining keys.
          try {
            Crashlytics.setString(key, props.get(key));
          } catch (Exception ex) {
            Logger.error(ex, "log property");
          }
        }
      }
    } catch (Exception ex) {
      Logger.error(ex, "log property");
    }
  }

  /**
   * GET SESSION ID
   * @return app session number
   */
  public int getSessionId() {
    return sessionId;
  }

  /**
   * PRINT INFO BOX TO SCREEN
   * @param stringRes string resource id
   */
  public void showToast(int stringRes) {
    try {
      // Toast must be shown from a looper thread, so it is routed to the main thread.
      runOnMainThread(() -> {
        try {
          Toast.makeText(App.this, stringRes, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
          Logger.error(ex);
        }
      });
    } catch (Exception ex) {
      Logger.error(ex,"App Toast showError");
    }
  }

  /**
   * SET USER ID FOR ANALYTICS AND ERROR REPORTING
   * @param userId user id
   */
  public void setUserId(String userId) {
    analytics.setUserId(userId);
    Crashlytics.setUserIdentifier(userId);
  }

  /**
   * GET CURRENT STATE OF CALLFORWARDING SERVICE FOR SERVICE
   * @return call forwarding service
   */
  public CallForwardingManager getServiceController() {
    return serviceController;
  }

  public LicenseManager getInstallData() {
    return installData;
  }

  /**
   * FIND LOGGING TREE AND RETURN REPORT TAG
   * @return message tag
   */
  public String getReportTag() {

    // Returns the tag of the first ReportTree planted, or null if none is planted.
    for (Logger.Tree tree: Logger.forest()) {
      if (tree instanceof ReportTree)
        return ((ReportTree)tree).getReportTag();
    }

    return null;
  }

  /**
   * DEFAULT SHARED PREFERENCES
   * @return shared preferences
   */
  public SharedPreferences getSharedPreferences() {
    return PreferenceManager.getDefaultSharedPreferences(this);
  }

  public SimCardManager getSimHelper() {
    return simHelper;
  }

  public boolean hasPermissions() {
    boolean hasPermission = true;
    for (String permission: PERMISSIONS) {
      // Stops at the first permission that is not granted.
      if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        hasPermission = false;
        break;
      }
    }

    return hasPermission;
  }

  /**
   * INITIALIZE APPLICATION SERVICES WHEN PERMISSIONS ARE GRANTED
   */
  public void initialize() {

    // no action if permission missing
    if (!hasPermissions()) {
      Logger.debug("Initialization stopped, permissions are missing");
      return;
    }

    // ALREADY INITIALIZED / NEVER INITIALIZED
    if (!initialized) {
      Logger.debug("Initializing application, permissions are ok.");

      // sim helper
      simHelper = new SimCardManager(this);

      initialized = true;
    }

    // Once the SIM helper reports ready, the flag stays true and is not checked again. Later calls
    // go straight to the controller.
    if (!simsReady) {
      simsReady = simHelper.isReady();
    }

    // initialize controller
    if (simsReady) {
      serviceController.initialize();

      // only if controller ok
      if (serviceController.isInitialized()) {
        // start management service
        startManagementService();
      }
    } else {
      Logger.debug("Initialization not complete, sims not ready");
      // Schedules broadcasts to AppReceiver while the SIMs are not ready.
      scheduleAlarms("996", "Toogle::simsNotReady");
    }
  }

  /**
   * SCHEDULE REPEATED BROADCASTS
   * @param actionId action id
   * @param successMsg success message
   */
  public void scheduleAlarms(String actionId, String successMsg) {

    // 9 broadcasts, 6 to 30 sec apart from now
    AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    if (am == null)
      return;

    PendingIntent pi;
    Intent i = new Intent(this, AppReceiver.class);
    i.setAction(actionId);

    for (int n = 1; n < 10; n++) {
      // Worked example: n = 1 gives 6000 ms and n = 9 gives 30000 ms, so the steps are 3 s apart.
      int delay = (3 + n * 3) * 1000;
      i.putExtra("2000", successMsg + " " + delay);
      // Request codes 501 to 509 keep each alarm as its own PendingIntent. A shared code with a
      // matching intent would return the same PendingIntent, and each setExact would replace the
      // previous alarm, so only one broadcast would fire.
      pi = PendingIntent.getBroadcast(this, 500 + n, i, 0);
      // ELAPSED_REALTIME counts from boot and does not wake the device. Alarms falling due while
      // it sleeps are delivered when it next wakes.
      am.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pi);
    }
  }

  /**
   * WAS INITIALIZED DONE
   * @return true or false
   */
  public boolean isInitialized() {
    return initialized;
  }

  /**
   * IS STATS REPORTING ENABLED
   * @return is in preferences
   */
  public boolean isStatsEnabled() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // Reporting is on when the user has never set this preference.
    return prefs.getBoolean("global_enable_stats", true);
  }

  /**
   * Safe to call repeatedly, for example after permissions are granted. Steps already done are
   * skipped.
   */
  public void reinitialize() {
    initialize();
  }

  /**
   * KICKOFF MANAGEMENT SERVICE
   */
  public final void startManagementService() {

    // check if service should run
    if (!ManagementService.shouldRun(this)) {
      return;
    }

    // start bg service
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      Logger.debug("Starting service in background");
      startService(new Intent(App.this, ManagementService.class));
    } else {
      Logger.debug("Starting foreground service");
      startForegroundService(new Intent(this, ManagementService.class));
    }
  }

  public final void stopManagementService() {
    try {
      Logger.debug("Stopping service");
      // Stopping a service that is not running has no effect.
      stopService(new Intent(App.this, ManagementService.class));
    } catch (Exception ex) {
      Logger.error(ex);
    }
  }

}
