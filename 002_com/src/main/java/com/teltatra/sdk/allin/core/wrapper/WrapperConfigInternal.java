/*
 * Builds a map from module name to plugin description for the wrapper layer. The raw plugin
 * config, keyed by config file name, comes either from a fixed table written in code or from
 * AppUtils, depending on an instance flag. getWrapperConfig walks every entry and drops any entry
 * without a non-empty module_name. Entries that share a module_name are merged, so the earliest
 * priority survives and earlier sdk_list items are appended to the newest entry's list. One shared
 * instance is reached through getInstance, and getConfig separately loads a developer properties
 * file through AppUtils.
 */
package com.teltatra.sdk.allin.core.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.utils.AppUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WrapperConfigInternal {
  /**
   * Holder idiom: the JVM initializes this nested class only when getInstance first reads it,
   * which creates exactly one instance without explicit locking.
   */
  private static class InstanceImpl {
    private static final WrapperConfigInternal mInstance = new WrapperConfigInternal();
  }

  // 是否使用插桩代码获取 plugin config
  private boolean insertBytecodeStatus = true;

  /**
   * Returns the same instance on every call, so insertBytecodeStatus is shared by all callers.
   */
  public static WrapperConfigInternal getInstance() {
    return InstanceImpl.mInstance;
  }

  /**
   * Private so that only the holder can create the instance.
   */
  private WrapperConfigInternal() {
  }

  /**
   * Delegates loading to AppUtils with a fixed asset file name; what comes back when the file is
   * absent is up to AppUtils.
   */
  public Properties getConfig(final Context context) {
    return AppUtils.getProperties(context, "allin_developer_config.properties");
  }

  // assets下获取的key是 file.json ,value 是plugin_sdk对象
  public LinkedHashMap<String, JSONObject> getWrapperConfig(final Context context) {
    JSONObject json;

    // When the flag is set, the fixed table is used and context plays no part in choosing the
    // plugin entries.
    if (insertBytecodeStatus) {
      Flog.d("WrapperConfigInternal", "使用插桩代码 获取 PluginConfig");
      json = getPluginConfigByBytecode();
    } else {
      json = AppUtils.getPluginConfig(context);
    }
    // Logs the whole raw config at debug level before filtering, which shows what was dropped when
    // errors follow.
    Flog.d("getWrapperConfig", "assets plugin:" + json);

    // A LinkedHashMap keeps module names in the order they were first inserted; replacing the
    // value of an existing key later keeps its original position.
    LinkedHashMap<String, JSONObject> result = new LinkedHashMap<>(); // 每个module_name 对应 plugin_json

    // Which entry counts as earlier in the merge below is whichever this iterator yields first, so
    // the result depends on the key order of the JSONObject.
    Iterator iterator = json.keys();
    while (iterator.hasNext()) {

      String fileName = (String) iterator.next();
      // optJSONObject gives null when the value is not a JSON object, so such an entry is skipped
      // by the check below instead of throwing.
      JSONObject jsonObject = json.optJSONObject(fileName);

      if (jsonObject == null || !jsonObject.has("module_name")) {
        Flog.e("getWrapperConfig", "plz check plugin_json file:" + json);

        continue;
      }

      String moduleName = jsonObject.optString("module_name");

      // Catches entries where module_name exists but is an empty string, which the has check above
      // lets through.
      if (TextUtils.isEmpty(moduleName)) {
        Flog.e("getWrapperConfig", "plz check plugin_json file:" + jsonObject);

        continue;
      }

      /**
       * 1、module 没有重复的，直接放入结果。
       * 2、存在module 重复的，沿用先前的优先级，并将先前的sdk_list合并到本次module中。
       */
      if (result.containsKey(moduleName)) {

        JSONObject oldValue = result.get(moduleName);
        // A null stored value has nothing to merge, so the current entry replaces it outright.
        if (oldValue == null) {
          result.put(moduleName, jsonObject);
          continue;
        }

        // 沿用先前配置的优先级
        if (oldValue.has("module_priority")) {
          try {
            // The earlier priority overwrites the current one: if the first entry has 100 and the
            // second has 50, the stored entry ends up with 100. If the earlier entry has no
            // module_priority, the current entry keeps its own.
            jsonObject.put("module_priority", oldValue.optInt("module_priority"));
          } catch (JSONException e) {
            Flog.e("getWrapperConfig", "JSONException e:" + e.getMessage());
          }
        }

        // 前后的sdk_list合并处理
        JSONArray oldValueSdkList = oldValue.optJSONArray("sdk_list");
        JSONArray currentSdkList = jsonObject.optJSONArray("sdk_list");

        // The merge happens only when both entries have an sdk_list. Otherwise the current entry
        // still replaces the old one at the put below, and the earlier sdk_list items are lost.
        if (oldValueSdkList != null && currentSdkList != null) {
          for (int i = 0; i < oldValueSdkList.length(); i++) {
            Object value = oldValueSdkList.opt(i);
            // Appends to the current entry's array in place, so the JSONObject from the source
            // config is modified. Old [A] and current [B] become [B, A].
            currentSdkList.put(value);
          }
        }

        // Because each merge folds all earlier items into the newest entry, entries X, Y and Z
        // with lists [x], [y] and [z] end as [z, y, x].
        result.put(moduleName, jsonObject);

      } else {
        result.put(moduleName, jsonObject);
      }
    }

    // Only logs; the empty map is still returned to the caller.
    if (result.isEmpty()) {
      Flog.e("getWrapperConfig", "plz check plugin_json file:" + json);
    }

    return result;
  }

  /**
   * 获取插桩指定的plugin config
   *
   * @return plugin config
   */
  private JSONObject getPluginConfigByBytecode() {
    // Each key mimics a config file name, and each value has the same shape as that file:
    // module_class_name, module_name, an sdk_list with one item, and optionally module_priority or
    // tracking_type.
    JSONObject json = new JSONObject();
    // One try covers every put, so a JSONException stops the remaining entries from being added
    // and the table built so far is returned.
    try {
      Flog.d("BaseWrapperManager", "---------插桩代码 开始组装plugin json-------");
      // The four tracking entries share module_name tracking and merge into one module; their
      // tracking_type values (2, 3, 1, 1) sit inside each sdk_list item, so they survive the
      // merge.
      json.put("allin_plugin_advert_attribution.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.core.wrapper.track.TrackingWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"attribution\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.advert.attribution.AdvertAttribution\","
                      + "\"tracking_type\":2}],\"module_name\":\"tracking\"}"));
      json.put("allin_plugin_platform_ks.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.platform.PlatformWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"ks\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.platform.ks.PlatformKS\"}],"
                      + "\"module_name\":\"platform\"}"));
      // Ten entries in this table use module_name commonComp, and getWrapperConfig folds them into
      // a single entry whose sdk_list ends in reverse iteration order.
      json.put("allin_plugin_commonComp_log.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.common_comp.CommonCompWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"comp-log\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.comp.log.CompLog\"}],"
                      + "\"module_name\":\"commonComp\"}"));
      json.put("allin_plugin_commonComp_toolsMock.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.common_comp.CommonCompWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"commonComp_tools_mock\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.comp.tools_mock.ToolsMockTemplate\"}],"
                      + "\"module_name\":\"commonComp\"}"));
      json.put("allin_plugin_commonComp_taptap.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.common_comp.CommonCompWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"taptap\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.comp.taptap.TapTapFeatureImpl\"}],"
                      + "\"module_name\":\"commonComp\"}"));
      json.put("allin_plugin_commonComp_gamenotice.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.common_comp.CommonCompWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"commonComp_gameNotice\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.comp.game_notice.GameNotice\"}],"
                      + "\"module_name\":\"commonComp\"}"));
      json.put("allin_plugin_commonComp_quick_jump.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.common_comp.CommonCompWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"quick-jump\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.comp.galtazo.GaltaZo\"}],"
                      + "\"module_name\":\"commonComp\"}"));
      json.put("allin_plugin_share_mainland.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.share.ShareWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"share-mainland\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.share.mainland.ShareMainland\"}],"
                      + "\"module_name\":\"share\"}"));
      json.put("allin_plugin_commonComp_sensitive.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.common_comp.CommonCompWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"sensitive\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.comp.sensitive.Sensitive\"}],"
                      + "\"module_name\":\"commonComp\"}"));
      // The only entry here with module_priority, and its sdk_list item has no sdk_id, unlike
      // every other item in the table.
      json.put("allin_plugin_privacy_kwai.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.privacy.PrivacyWrapper\","
                      + "\"sdk_list\":[{"
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.privacy.cn.KwaiPrivacy\"}],"
                      + "\"module_name\":\"privacy\",\"module_priority\":100}"));
      json.put("allin_plugin_commonComp_uploader.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.common_comp.CommonCompWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"comp-uploader\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.comp.uploader.CompUploader\"}],"
                      + "\"module_name\":\"commonComp\"}"));
      json.put("allin_plugin_monitor_performance.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.core.wrapper.track.TrackingWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"performance\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.monitor.performance.MonitorPerformance\","
                      + "\"tracking_type\":3}],\"module_name\":\"tracking\"}"));
      json.put("allin_plugin_tracking_hive.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.core.wrapper.track.TrackingWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"hive\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.bi.hive.BIHive\","
                      + "\"tracking_type\":1}],\"module_name\":\"tracking\"}"));
      json.put("allin_plugin_commonComp_keepalive.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.common_comp.CommonCompWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"commonComp_keepAlive\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.comp.keep_alive.AllinKeepAlive\"}],"
                      + "\"module_name\":\"commonComp\"}"));
      json.put("allin_plugin_crashsight_crash.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.crash.CrashWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"crashsight_crash\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.crash.crashsight.CrashSightImpl\"}],"
                      + "\"module_name\":\"crash\"}"));
      json.put("allin_plugin_media_audio.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.media.MediaWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"audio\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.audio.AllinAudioImpl\"}],"
                      + "\"module_name\":\"media\"}"));
      json.put("allin_plugin_commonComp_gateway.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.common_comp.CommonCompWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"commonComp_gateway\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.comp.gateway.Gateway\"}],"
                      + "\"module_name\":\"commonComp\"}"));
      json.put("allin_plugin_internal_tools.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.common_comp.CommonCompWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"internal-tools\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.internaltools.ToolsImpl\"}],"
                      + "\"module_name\":\"commonComp\"}"));
      json.put("allin_plugin_customerservice.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.customservice.CustomerServiceWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"customerservice\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.customerservice.CustomerService\"}],"
                      + "\"module_name\":\"customService\"}"));
      json.put("allin_plugin_push_kwai.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.push.PushWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"push-kwai\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.push.kwai.KwaiPushImpl\"}],"
                      + "\"module_name\":\"push\"}"));
      json.put("allin_plugin_tracking_thinkingdata.json",
              new JSONObject("{\"module_class_name\":\"com.teltatra.sdk.allin.core.wrapper.track.TrackingWrapper\","
                      + "\"sdk_list\":[{\"sdk_id\":\"thinkingdata\","
                      + "\"plugin_class_name\":\"com.teltatra.sdk.allin.bi.thinkingdata.BIThinkingData\","
                      + "\"tracking_type\":1}],\"module_name\":\"tracking\"}"));
    } catch (JSONException e) {
      // The exception is only printed; the caller gets whatever entries were put before the
      // failure.
      e.printStackTrace();
    }
    return json;
  }

  /**
   * Callback form for delivering a map shaped like the result of getWrapperConfig, keyed by module
   * name with the merged plugin object as value.
   */
  public interface OnWrapperConfigCallback {
    void callback(LinkedHashMap<String, JSONObject> wrapperConfig);
  }
}
