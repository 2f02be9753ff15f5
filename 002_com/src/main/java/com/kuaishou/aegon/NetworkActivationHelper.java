/*
 * Lets the process request a network of one transport type through ConnectivityManager, vet it
 * with an optional timed HTTP GET and the NetworkQualityEstimator score, and then bind the whole
 * process to it, reporting each outcome through a NetworkSwitchCallback. initialize must run
 * first: it stores the context and ConnectivityManager, sets the enable flag and copies optional
 * tuning values from a JSON string into static fields that the inner callback class also reads.
 * networkActivationRequest registers an AegonNetworkCallback, keeping one per transport type in a
 * map, and only while no earlier request is still waiting for onAvailable or onUnavailable. The
 * callback binds on success and tells native code the bound transport; onLost, onUnavailable and,
 * if configured, onLosing unbind and report -1 to native code.
 */
package com.kuaishou.aegon;

import aegon.chrome.base.ApiCompatibilityUtils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.kuaishou.aegon.netcheck.NetworkQualityEstimator;
import com.kuaishou.aegon.utils.SafeNativeFunctionCaller;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkActivationHelper {
  private static final String TAG = "NetworkActivationHelper";
  /**
   * Sentinel for "no specific network bound"; it is passed to native code after a reset and is the
   * starting value of both current-transport fields.
   */
  private static final int INIT_NETWORK_STATE = -1;
  private static volatile boolean sInitialized = false;
  /**
   * When false, any reset triggered by a callback turns sEnableNetworkSwitch off, so later
   * requests get NETWORK_SWITCH_CLOSE until initialize runs again.
   */
  private static boolean sAllowNetworkSwitchIfReset = true;
  private static boolean sResetNetworkForOnLosing = false;
  private static volatile boolean sEnableNetworkSwitch = false;
  private static boolean sMonitorErrorCodeToResetNetwork = false;
  private static int sErrorCodeListToResetNetwork[];
  /**
   * True from just before requestNetwork until onAvailable, onUnavailable or a failed request
   * clears it; while true, networkActivationRequest returns without calling the callback at all.
   */
  private static volatile boolean sIsWaitingForCallback = false;
  /**
   * Set only after a successful bind and cleared by resetNetwork; resetNetworkStatus does nothing
   * unless it is set.
   */
  private static volatile boolean sIsBindToSpecificNetwork = false;
  private static boolean sAllowNetworkSwitchWithoutNqeScore = false;
  private static volatile int sCurrentTransportType = INIT_NETWORK_STATE;
  /**
   * Read by onAvailable to measure how long the system took to deliver the network.
   */
  private static volatile long sNetworkSwitchRequestTime = -1;
  /**
   * A cellular switch is allowed only when the score is at most this value, e.g. a score of 20
   * against the default 15 is refused.
   */
  private static int sMaxNqeScoreAllowNetworkSwitch = 15;
  private static Context sApplicationContext = null;
  private static volatile ConnectivityManager sConnectivityManager = null;
  /**
   * With the default, an onAvailable arriving more than two minutes after the request reports
   * NETWORK_SWITCH_EXPIRED instead of binding.
   */
  private static long sNetworkSwitchTimeLimit = 120000; // Unit: Millisecond
  /**
   * The speed-test GET must answer HTTP 200 within this many milliseconds for the candidate
   * network to count as usable.
   */
  private static long sSpeedRequestCost = 500;          // Unit: Millisecond
  private static final String ALLOW_NETWORK_SWITCH_IF_RESET = "allow_network_switch_if_reset";
  private static final String RESET_NETWORK_FOR_ON_LOSING = "reset_network_for_on_losing";
  private static final String MONITOR_ERROR_CODE_TO_RESET_NETWORK = "monitor_error_code_to_reset_network";
  private static final String ERROR_CODE_LIST_TO_RESET_NETWORK = "error_code_list_to_reset_network";
  private static final String MAX_NQE_SCORE_ALLOW_NETWORK_SWITCH = "max_nqe_score_allow_network_switch";
  private static final String ALLOW_NETWORK_SWITCH_WITHOUT_NQE_SCORE = "allow_network_switch_without_nqe_score";
  private static final String NETWORK_SWITCH_TIME_LIMIT = "network_switch_time_limit";
  private static final String SPEED_REQUEST_COST = "speed_request_cost";


  private static final Object sNetworkCallbackMutex = new Object();
  /**
   * Holds the latest callback per transport type, guarded by sNetworkCallbackMutex, so a new
   * request can unregister the previous one for the same type.
   */
  private static Map<Integer, ConnectivityManager.NetworkCallback> sNetworkCallbackMap = new HashMap<>();

  public static void initialize(
      Context context,
      boolean enableNetworkSwitch,
      String networkActivationJsonConfig) {
    Log.i(TAG, "Initializing, enableNetworkSwitch=" + enableNetworkSwitch
            + ", networkActivationJsonConfig=" + networkActivationJsonConfig);
    // Core state is set before the config is parsed, so an empty or malformed config still leaves
    // switching usable with default tuning.
    sApplicationContext = context;
    sConnectivityManager = (ConnectivityManager) context.getSystemService(
                                                      Context.CONNECTIVITY_SERVICE);
    sEnableNetworkSwitch = enableNetworkSwitch;
    sInitialized = true;
    if(TextUtils.isEmpty(networkActivationJsonConfig)){
      return;
    }
    // Absent keys keep their current values; a parse error stops at the failing key, keeps values
    // already applied and is only logged, never thrown.
    try{
      JSONObject rootObject = new JSONObject(networkActivationJsonConfig);
      if (rootObject.has(MAX_NQE_SCORE_ALLOW_NETWORK_SWITCH)) {
        sMaxNqeScoreAllowNetworkSwitch = rootObject.getInt(MAX_NQE_SCORE_ALLOW_NETWORK_SWITCH);
      }
      if (rootObject.has(ALLOW_NETWORK_SWITCH_WITHOUT_NQE_SCORE)) {
        sAllowNetworkSwitchWithoutNqeScore = rootObject.getBoolean(ALLOW_NETWORK_SWITCH_WITHOUT_NQE_SCORE);
      }
      if (rootObject.has(ALLOW_NETWORK_SWITCH_IF_RESET)) {
        sAllowNetworkSwitchIfReset = rootObject.getBoolean(ALLOW_NETWORK_SWITCH_IF_RESET);
      }
      if (rootObject.has(RESET_NETWORK_FOR_ON_LOSING)) {
        sResetNetworkForOnLosing = rootObject.getBoolean(RESET_NETWORK_FOR_ON_LOSING);
      }
      if (rootObject.has(MONITOR_ERROR_CODE_TO_RESET_NETWORK)) {
        sMonitorErrorCodeToResetNetwork = rootObject.getBoolean(MONITOR_ERROR_CODE_TO_RESET_NETWORK);
      }
      if (rootObject.has(NETWORK_SWITCH_TIME_LIMIT)) {
        sNetworkSwitchTimeLimit = rootObject.getLong(NETWORK_SWITCH_TIME_LIMIT);
      }
      if (rootObject.has(ERROR_CODE_LIST_TO_RESET_NETWORK)) {
        JSONArray errorCodeListObj = rootObject.getJSONArray(ERROR_CODE_LIST_TO_RESET_NETWORK);
        // Replaces any earlier list; e.g. [7, 9] becomes int[2] {7, 9}.
        sErrorCodeListToResetNetwork = new int[errorCodeListObj.length()];
        int i;
        for (i = 0; i < errorCodeListObj.length(); i++) {
          int errorCode = errorCodeListObj.getInt(i);
          sErrorCodeListToResetNetwork[i] = errorCode;
        }
      }
      if (rootObject.has(SPEED_REQUEST_COST)) {
        sSpeedRequestCost = rootObject.getLong(SPEED_REQUEST_COST);
      }
      // Checked after the list is parsed so native code receives the list from this same config;
      // the array is copied into a final local for the lambda.
      if (sMonitorErrorCodeToResetNetwork) {
        final int[] errorCodeListToResetNetwork = sErrorCodeListToResetNetwork;
        SafeNativeFunctionCaller.Maybe(() -> {
          nativeSetResetNetworkWithErrorCodeMethod(errorCodeListToResetNetwork);
        });
      }
    } catch (Exception e) {
      Log.e(TAG, "Parse network activation config error: " + e.getMessage());
    }
  }

  private static void resetNetwork() {
    if (Build.VERSION.SDK_INT > 21) {
      resetNetwork(sCurrentTransportType, sConnectivityManager);
    }
  }

  /**
   * Tells native code which transport the process is now bound to, or -1 after a reset.
   */
  private static void updateProcessNetwork(int transportType) {
    final int currentType = transportType;
    SafeNativeFunctionCaller.Maybe(() -> {
      nativeUpdateProcessNetwork(currentType);
    });
  }

  /**
   * Logs and swallows any exception, such as the IllegalArgumentException thrown for a callback
   * that is not registered, so callers can unregister without checking first.
   */
  private static void unregisterNetworkCallback(final ConnectivityManager manager,
    final ConnectivityManager.NetworkCallback networkCallback) {
    try {
      manager.unregisterNetworkCallback(networkCallback);
    } catch (final Exception e) {
      Log.e(TAG, "Unregister NetworkCallback failed: " + e.toString());
    }
  }

  /**
   * Clears Aegon's network status (argument true for non-cellular types), unbinds the process,
   * then clears the bind flag and reports -1 to native code. If unbinding throws, the flag and
   * native state are left as they were and the error is only logged.
   */
  private static void resetNetwork(int transportType, final ConnectivityManager manager) {
    try {
      Log.i(TAG, "ResetNetwork: " + transportType);
      Aegon.cleanNetworkStatus(transportType != NetworkCapabilities.TRANSPORT_CELLULAR);

      // Before API 23 only the static setProcessDefaultNetwork exists; passing null restores the
      // system default network.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        ConnectivityManager.setProcessDefaultNetwork(null);
      } else {
        manager.bindProcessToNetwork(null);
      }
    
      sIsBindToSpecificNetwork = false;
      updateProcessNetwork(INIT_NETWORK_STATE);
    } catch (Exception e) {
      Log.e(TAG, "ResetNetwork failed: " + e.toString());
    }
  }

  /**
   * Immediate outcomes are NETWORK_SWITCH_CLOSE when not initialized or disabled,
   * NETWORK_NO_PERMISSION, or NETWORK_SWITCH_ERROR on failure; otherwise results come later from
   * AegonNetworkCallback. It returns with no callback when the manager is null or a request is
   * already pending.
   */
  public static void networkActivationRequest(
    int transportType,
    boolean activateOnly,
    String speedTestUrl,
    NetworkSwitchCallback networkSwitchCallback) {
    if (!sInitialized || !sEnableNetworkSwitch) {
      networkSwitchCallback.switchNetwork(NetworkSwitchCallback.Status.NETWORK_SWITCH_CLOSE);
      return;
    }
    if (sConnectivityManager == null) return;
    if (ApiCompatibilityUtils.checkPermission(
          sApplicationContext,
          Manifest.permission.ACCESS_NETWORK_STATE,
          Process.myPid(),
          Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
      Log.i(TAG, "No permission");
      networkSwitchCallback.switchNetwork(NetworkSwitchCallback.Status.NETWORK_NO_PERMISSION);
      return;
    }

    // Built before the pending check, so it is simply dropped when another request is still
    // outstanding.
    AegonNetworkCallback networkCallback =
      new AegonNetworkCallback(
            transportType,
            activateOnly,
            speedTestUrl,
            sConnectivityManager,
            networkSwitchCallback);
    try {
      Log.i(TAG, "RequestNetwork: " + transportType);
      NetworkRequest request = new NetworkRequest.Builder()
              .addTransportType(transportType)
              .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)     
                  .build();
      if (!sIsWaitingForCallback) {
        synchronized(sNetworkCallbackMutex) {
          // Unregistering the earlier callback for this type keeps the system from delivering
          // events to two callbacks for the same transport.
          if(sNetworkCallbackMap.containsKey(transportType)) {
            unregisterNetworkCallback(
              sConnectivityManager, sNetworkCallbackMap.get(transportType));
          }
          sNetworkCallbackMap.put(transportType, networkCallback);
        }
        // Set before requestNetwork so that a callback arriving quickly clears it afterwards
        // rather than having its clear overwritten.
        sIsWaitingForCallback = true;
        try {
          sNetworkSwitchRequestTime = System.currentTimeMillis();
          sConnectivityManager.requestNetwork(request, networkCallback);
        } catch (Exception e) {
          sIsWaitingForCallback = false;
          Log.e(TAG, "RequestNetwork failed: " + e.toString());
          unregisterNetworkCallback(
            sConnectivityManager, sNetworkCallbackMap.get(transportType));
          resetNetwork(transportType, sConnectivityManager);
          networkSwitchCallback.switchNetwork(NetworkSwitchCallback.Status.NETWORK_SWITCH_ERROR);
          networkSwitchCallback.onError("RequestNetwork failed: " + e.toString());
        }
        sCurrentTransportType = transportType;
      }
    } catch (SecurityException e) {
      sIsWaitingForCallback = false;
      Log.e(TAG, "RequestNetwork failed: " + e.toString());
      networkSwitchCallback.switchNetwork(NetworkSwitchCallback.Status.NETWORK_SWITCH_ERROR);
      networkSwitchCallback.onError("RequestNetwork failed: " + e.toString());
    }
  }

  /**
   * Public unbind that acts only when switching is enabled and a bind is active; it fetches a
   * fresh ConnectivityManager from the stored context and requires ACCESS_NETWORK_STATE.
   */
  public static void resetNetworkStatus(int transportType) {
    if (!sInitialized) return;
    if (sEnableNetworkSwitch && sIsBindToSpecificNetwork) {
      Context context = sApplicationContext;
      ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if(connectivityManager == null) return;
      if (ApiCompatibilityUtils.checkPermission(
            context, Manifest.permission.ACCESS_NETWORK_STATE,
            Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
        Log.i(TAG, "No permission");
        return;
      }
      resetNetwork(transportType, connectivityManager);
    }
  }

  /**
   * Returns true once the report is sent and false when not initialized, below API 23 or without a
   * manager; the null network argument means the current default network.
   */
  public static boolean reportBadNetworkToSystem() {
    if (!sInitialized) return false;
    if(Build.VERSION.SDK_INT < 23 ) return false;
    ConnectivityManager connectivityManager =
      (ConnectivityManager) sApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    if(connectivityManager == null) return false;
    connectivityManager.reportNetworkConnectivity(null, false);
    return true;
  }

  /**
   * Receives the transport type the process is bound to, or -1 when unbound.
   */
  private static native void nativeUpdateProcessNetwork(int transportType);

  /**
   * Receives the configured error-code list, and only when monitoring is enabled in the config.
   */
  private static native void nativeSetResetNetworkWithErrorCodeMethod(
    int errorCodeListToResetNetwork[]);

  /**
   * One instance per request; it keeps that request's parameters, and mCurrentTransportType
   * records whether this instance has already bound, so a repeated onAvailable for the same type
   * is ignored.
   */
  static class AegonNetworkCallback extends ConnectivityManager.NetworkCallback {
    private NetworkSwitchCallback mCallback = null;
    private boolean mActivateOnly = true;
    private String mSpeedTestUrl = "";
    private int mNewTransportType = NetworkCapabilities.TRANSPORT_CELLULAR;
    private volatile int mCurrentTransportType = INIT_NETWORK_STATE;
    private ConnectivityManager mConnectivityManager;

    public AegonNetworkCallback(
        int transportType,
        boolean activateOnly,
        String speedTestUrl,
        ConnectivityManager connectivityManager,
        NetworkSwitchCallback callback) {
      mNewTransportType = transportType;
      mActivateOnly = activateOnly;
      mSpeedTestUrl = speedTestUrl;
      mConnectivityManager = connectivityManager;
      mCallback = callback;
    }

    /**
     * Unbinds, marks this instance unbound, reports NETWORK_SWITCH_RESET, and disables further
     * switching when the config forbids switching after a reset.
     */
    private void resetNetwork() {
      NetworkActivationHelper.resetNetwork(mNewTransportType, mConnectivityManager);
      mCurrentTransportType = NetworkActivationHelper.INIT_NETWORK_STATE; 
      mCallback.switchNetwork(NetworkSwitchCallback.Status.NETWORK_SWITCH_RESET);
      if(!sAllowNetworkSwitchIfReset) {
          sEnableNetworkSwitch = false;
      }
    }

    public class SpeedTestResult {
      /**
       * -1 means no timing exists, either because no URL was given or because the request threw.
       */
      private long totalCost = -1 ;
      private boolean networkIsUsable = false;
      public SpeedTestResult(long cost, boolean networkIsUsable) {
        this.totalCost = cost;
        this.networkIsUsable = networkIsUsable;
      }
      public long getTotalCost() {
        return totalCost;
      }
      public boolean getNetworkIsUsable() {
        return networkIsUsable;
      }
    }
    /**
     * An empty URL skips the test and counts as usable. Sockets come from the candidate network's
     * factory, so the GET travels over that network rather than the current default. Example: HTTP
     * 200 after 620 ms against the default 500 gives cost 620 and unusable.
     */
    private SpeedTestResult speedTestWithNetwork(Network network) {
      if(TextUtils.isEmpty(mSpeedTestUrl)) {
        return new SpeedTestResult(-1, true);
      }
      OkHttpClient client = 
          new OkHttpClient.Builder()
              .connectTimeout(500, TimeUnit.MILLISECONDS)
              .readTimeout(500, TimeUnit.MILLISECONDS)
              .writeTimeout(500, TimeUnit.MILLISECONDS)
              .socketFactory(network.getSocketFactory())
              .build();
      Request request = new Request.Builder()
                            .url(mSpeedTestUrl)
                            .get()
                            .build();
      long startMs = System.currentTimeMillis();
      // try-with-resources closes the response; timeouts surface as IOException and yield cost -1,
      // unusable.
      try (Response response = client.newCall(request).execute()) {
        long totalMs = System.currentTimeMillis() - startMs;
        if (response.code() == 200 && totalMs <= sSpeedRequestCost) {
          Log.i(TAG, "Speed request success: network=" + network.toString()
              + ", totalCost=" + totalMs);
          return new SpeedTestResult(totalMs, true);
        } else {
          Log.i(TAG, "Speed request failed: code=" + response.code()
                + ", totalCost=" + totalMs);
          return new SpeedTestResult(totalMs, false);
        }
      } catch (IOException e) {
        Log.e(TAG, "Speed request error: " + e.getMessage());
        return new SpeedTestResult(-1, false);
      }
    }
    /**
     * Non-cellular targets are always allowed. For cellular, a score of 10 passes the default
     * limit of 15, while -1, meaning no score, is refused unless the config allows it.
     */
    private boolean allowSwitchNetworkByNqe(int nqeScore) {
      if(mNewTransportType != NetworkCapabilities.TRANSPORT_CELLULAR) {
        return true;
      }
      if (nqeScore > sMaxNqeScoreAllowNetworkSwitch ||
          (!sAllowNetworkSwitchWithoutNqeScore && nqeScore == -1)) {
        Log.i(TAG, "Nqe score is not poor to switch network: nqeScore=" + nqeScore);
        return false;
      }
      return true;
    }
    /**
     * Applies its checks in order: already bound, expiry, speed test, NQE score, activate-only,
     * then bind. Each failed check reports its own status and returns without binding. The pending
     * flag is cleared first so the next request can proceed.
     */
    @Override
    public void onAvailable(Network network) {
      sIsWaitingForCallback = false;
      if (mCurrentTransportType == mNewTransportType) {
        Log.i(TAG, "Already switch network to: " + mCurrentTransportType);
        return;
      }
      try {
        Log.i(TAG, "Network onAvailable: " + network.toString());
        // Example: onAvailable arriving 130000 ms after the request exceeds the default 120000 and
        // is reported as expired.
        long useTime = System.currentTimeMillis() - sNetworkSwitchRequestTime ;
        if (useTime > sNetworkSwitchTimeLimit) {
          Log.i(TAG, "Network should not be switched to "
                + mNewTransportType + " because of already expired " + useTime);
          mCallback.switchNetwork(NetworkSwitchCallback.Status.NETWORK_SWITCH_EXPIRED);
          return;
        }
        // Runs synchronously, so this callback blocks until the GET finishes or times out.
        SpeedTestResult speedCost = speedTestWithNetwork(network);
        if(!speedCost.getNetworkIsUsable()){
          Log.i(TAG, "Network should not be switched to "
                + mNewTransportType + " because of speed failed.");
          mCallback.switchNetwork(NetworkSwitchCallback.Status.NETWORK_SPEED_FAILED);
          return;
        }
        int nqeScore = NetworkQualityEstimator.getScore();
        if (!allowSwitchNetworkByNqe(nqeScore)) {
          Log.i(TAG, "Network should not be switched to "
                + mNewTransportType + " because nqe is not poor.");
          mCallback.switchNetwork(NetworkSwitchCallback.Status.NETWORK_NQE_NOT_POOR);
          return;
        }
        // The network was requested and vetted but the process stays on its current network; the
        // score and cost are still reported.
        if (mActivateOnly) {
          Log.i(TAG, "Network should not be switched to "
                + mNewTransportType + " because of activate only.");
          mCallback.switchNetwork(NetworkSwitchCallback.Status.NETWORK_ACTIVATE_ONLY);
          mCallback.onNetworkInfo(nqeScore, speedCost.getTotalCost());
          return;
        }
        Aegon.cleanNetworkStatus(
            mNewTransportType != NetworkCapabilities.TRANSPORT_CELLULAR);
        boolean isSuccess = true;
        // Both calls return whether the bind took effect, which decides success or
        // NETWORK_BIND_FAILED below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
          isSuccess = ConnectivityManager.setProcessDefaultNetwork(network);
        }
        else
        {
          isSuccess = mConnectivityManager.bindProcessToNetwork(network);
        }
        // Reported whether or not the bind succeeded.
        mCallback.onNetworkInfo(nqeScore, speedCost.getTotalCost());
        if(isSuccess) {
          Log.i(TAG, "Switch network success.");
          mCurrentTransportType = mNewTransportType;
          sIsBindToSpecificNetwork = true;
          updateProcessNetwork(mNewTransportType);
          mCallback.switchNetwork(NetworkSwitchCallback.Status.NETWORK_SWITCH_SUCCESS);
        }else{
          Log.i(TAG, "Switch network failed.");
          mCallback.switchNetwork(NetworkSwitchCallback.Status.NETWORK_BIND_FAILED);
        }

      } catch ( IllegalStateException  | IllegalArgumentException e) {
        Log.e(TAG, "Network onAvailable failed: " + e.toString());
        if (mCallback != null) {
          mCallback.switchNetwork(NetworkSwitchCallback.Status.NETWORK_SWITCH_ERROR);
          mCallback.onError("Network onAvailable failed: " + e.toString());
        }
      }
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
      Log.i(TAG, "Network onLosing: " + network.toString());
      // Resetting on onLosing is opt-in; by default the process stays bound until onLost.
      if (sResetNetworkForOnLosing) {
        resetNetwork();
      }
    }

    @Override
    public void onLost(Network network) {
      Log.i(TAG, "Network onLost: " + network.toString());
      // Resets unconditionally, even when this instance never bound, for example after an
      // activate-only request.
      resetNetwork();
    }

    @Override
    public void onUnavailable() {
      // Clearing the flag lets a later networkActivationRequest go ahead after the system could
      // not provide the network.
      sIsWaitingForCallback = false;
      Log.i(TAG, "Network onUnavailable.");
      resetNetwork();
    }

    @Override
    public void onCapabilitiesChanged(
                Network network,
                NetworkCapabilities networkCapabilities) {
      Log.i(TAG, "Network onCapabilitiesChanged.");
    }
  }
}
