/*
 * Pulls configured values out of the params strings of a click, show or task event and adds them
 * to an ImmutableMap builder as JSON string primitives. parsePackageParams picks the element, url,
 * area and user packages from the message, and routes each one to JSON or key-value parsing
 * according to the matching rule list and type string in ElementInfo. Both parsers apply
 * comma-separated rules that name a source key and an output key, and cap each value at 100
 * characters through subUserRouteValue. Parse failures are reported through LoggingSdkLogUtils and
 * skip values instead of throwing.
 */
package com.velbeno.gifshow.log.utils;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.protobuf.nano.MessageNano;
import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.log.LoggingSdkLogUtils;
import com.velbeno.gifshow.log.model.ElementInfo;
import com.velbeno.utility.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseParamsUtil {
  /**
   * Values expected in the ElementInfo params-type fields; any other type string leaves that
   * package unread.
   */
  public static final String JSON_PARAMS_TYPE = "json";
  public static final String KV_PARAMS_TYPE = "kv";
  private static final String TAG = "ParseParamsUtil";
  public static final int USER_ROUTE_PARAMS_RULES_MAX_LENGTH = 4;
  public static final int USER_ROUTE_PARAMS_RULES_MIN_LENGTH = 1;
  public static final int USER_ROUTE_VALUE_MAX_LENGTH = 100;

  /**
   * Messages other than the three event types add nothing. Rules from different packages write
   * into the same builder, so output keys must stay distinct, because Guava's ImmutableMap.Builder
   * rejects duplicate keys when build is called.
   */
  public static void parsePackageParams(String eventType, String eventName, ElementInfo elementInfo,
      MessageNano message, ImmutableMap.Builder<String, JsonElement> builder) {
    ClientEvent.ElementPackage elementPackage;
    ClientEvent.UrlPackage urlPackage;
    ClientEvent.AreaPackage areaPackage;
    ClientContent.ContentPackage contentPackage;
    if (message instanceof ClientEvent.ClickEvent) {
      ClientEvent.ClickEvent event = (ClientEvent.ClickEvent) message;
      elementPackage = event.elementPackage;
      urlPackage = event.urlPackage;
      areaPackage = event.areaPackage;
      contentPackage = event.contentPackage;
    } else if (message instanceof ClientEvent.ShowEvent) {
      ClientEvent.ShowEvent event = (ClientEvent.ShowEvent) message;
      elementPackage = event.elementPackage;
      urlPackage = event.urlPackage;
      areaPackage = event.areaPackage;
      contentPackage = event.contentPackage;
    } else if (message instanceof ClientEvent.TaskEvent) {
      ClientEvent.TaskEvent event = (ClientEvent.TaskEvent) message;
      elementPackage = event.elementPackage;
      urlPackage = event.urlPackage;
      areaPackage = event.areaPackage;
      contentPackage = event.contentPackage;
    } else {
      return;
    }
    // Each of the four blocks runs independently. A package is read only when its rule list is
    // non-empty, the package is present and its params are non-empty.
    if (elementInfo.mElpParams != null && elementInfo.mElpParams.size() > 0 && elementPackage != null
        && !TextUtils.isEmpty(elementPackage.params)) {
      if (JSON_PARAMS_TYPE.equals(elementInfo.mElpParamsType)) {
        parseJsonParams(eventType, eventName, elementInfo.mElpParams, elementPackage.params, builder);
      } else if (KV_PARAMS_TYPE.equals(elementInfo.mElpParamsType)) {
        parseKVParams(eventType, eventName, elementInfo.mElpParams, elementPackage.params, builder);
      }
    }
    if (elementInfo.mUlpParams != null && elementInfo.mUlpParams.size() > 0 && urlPackage != null
        && !TextUtils.isEmpty(urlPackage.params)) {
      if (JSON_PARAMS_TYPE.equals(elementInfo.mUlpParamsType)) {
        parseJsonParams(eventType, eventName, elementInfo.mUlpParams, urlPackage.params, builder);
      } else if (KV_PARAMS_TYPE.equals(elementInfo.mUlpParamsType)) {
        parseKVParams(eventType, eventName, elementInfo.mUlpParams, urlPackage.params, builder);
      }
    }
    if (elementInfo.mApParams != null && elementInfo.mApParams.size() > 0 && areaPackage != null
        && !TextUtils.isEmpty(areaPackage.params)) {
      if (JSON_PARAMS_TYPE.equals(elementInfo.mApParamsType)) {
        parseJsonParams(eventType, eventName, elementInfo.mApParams, areaPackage.params, builder);
      } else if (KV_PARAMS_TYPE.equals(elementInfo.mApParamsType)) {
        parseKVParams(eventType, eventName, elementInfo.mApParams, areaPackage.params, builder);
      }
    }
    // User params sit one level deeper, under contentPackage.userPackage, so both objects must be
    // non-null.
    if (elementInfo.mUserParams != null && elementInfo.mUserParams.size() > 0 && contentPackage != null
        && contentPackage.userPackage != null
        && !TextUtils.isEmpty(contentPackage.userPackage.params)) {
      if (JSON_PARAMS_TYPE.equals(elementInfo.mUserParamsType)) {
        parseJsonParams(eventType, eventName, elementInfo.mUserParams,
            contentPackage.userPackage.params, builder);
      } else if (KV_PARAMS_TYPE.equals(elementInfo.mUserParamsType)) {
        parseKVParams(eventType, eventName, elementInfo.mUserParams,
            contentPackage.userPackage.params, builder);
      }
    }
  }

  /**
   * A rule such as "src,dst" reads src and writes it as dst. A plain "src" keeps the same key.
   * Missing or empty values are skipped.
   */
  public static void parseKVParams(String eventType, String eventName, List<String> list, String params,
      ImmutableMap.Builder<String, JsonElement> builder) {
    Map<String, String> kvParamsToMap = kvParamsToMap(eventType, eventName, params);
    for (String rule : list) {
      String[] ruleParts = rule.split(",");
      // Only the last two parts matter here, so "x,src,dst" behaves like "src,dst". Unlike the
      // JSON path, there is no upper limit on the number of parts.
      if (ruleParts.length > 1) {
        // The second-to-last part is the source key, the last part is the output key.
        String value = kvParamsToMap.get(ruleParts[ruleParts.length - 2]);
        if (!TextUtils.isEmpty(value)) {
          builder.put(ruleParts[ruleParts.length - 1], new JsonPrimitive(subUserRouteValue(value)));
        }
      } else {
        String value = kvParamsToMap.get(rule);
        if (!TextUtils.isEmpty(value)) {
          builder.put(rule, new JsonPrimitive(subUserRouteValue(value)));
        }
      }
    }
  }

  /**
   * The string is parsed once for all rules. For example, "data,id,itemId" descends into object
   * "data", reads "id" and writes it as "itemId".
   */
  public static void parseJsonParams(String eventType, String eventName, List<String> list, String params,
      ImmutableMap.Builder<String, JsonElement> builder) {
    JsonElement jsonElement;
    if (TextUtils.isEmpty(params)) {
      return;
    }
    try {
      jsonElement = new JsonParser().parse(params);
    } catch (JsonSyntaxException e) {
      LoggingSdkLogUtils.logParseParamsFailedEvent("urt", eventType, eventName, e.getMessage());
      // When the JSON is malformed, the null element means no rule is applied.
      jsonElement = null;
    }
    if (jsonElement != null) {
      for (String rule : list) {
        String[] ruleParts = rule.split(",");
        JsonObject asJsonObject;
        try {
          // If the root is not an object, such as an array, the method returns at once and
          // abandons every remaining rule.
          asJsonObject = jsonElement.getAsJsonObject();
        } catch (IllegalStateException e2) {
          LoggingSdkLogUtils.logParseParamsFailedEvent("urt", eventType, eventName, e2.getMessage());
          return;
        }
        // The JSON path accepts only rules of two to four parts, that is, up to two nesting
        // levels.
        if (ruleParts.length > 4 || ruleParts.length <= 1) {
          continue;
        }
        setUserRouteValueFromJson(eventType, eventName,
            handleJsonParamsByRules(eventType, eventName, ruleParts, asJsonObject),
            ruleParts[ruleParts.length - 2],
            ruleParts[ruleParts.length - 1], builder);
      }
    }
  }

  /**
   * The method follows each part except the last two as a child object. With two parts nothing is
   * walked and the root is returned. With "a,b,src,dst" it descends into a, then into b. It
   * returns null if a step is missing or is not an object; only the not-an-object case is logged.
   */
  static JsonObject handleJsonParamsByRules(String eventType, String eventName, String[] ruleParts,
      JsonObject jsonObject) {
    JsonObject current = jsonObject;
    int i = 0;
    // Walk down the nested objects named by all but the last two rule parts.
    while (i < ruleParts.length - 2) {
      if (current.get(ruleParts[i]) != null) {
        try {
          current = current.get(ruleParts[i]).getAsJsonObject();
          i++;
          continue;
        } catch (IllegalStateException e) {
          LoggingSdkLogUtils.logParseParamsFailedEvent("urt", eventType, eventName, e.getMessage());
        }
      }
      current = null;
      break;
    }
    return current;
  }

  /**
   * The method does nothing when the object is null or lacks the source key.
   */
  static void setUserRouteValueFromJson(String eventType, String eventName, JsonObject jsonObject,
      String sourceKey, String targetKey, ImmutableMap.Builder<String, JsonElement> builder) {
    String value = "";
    if (jsonObject != null) {
      JsonElement jsonElement = jsonObject.get(sourceKey);
      if (jsonElement != null) {
        try {
          // Primitives yield their plain text. Arrays and objects make getAsString throw, so their
          // serialized JSON text is stored instead.
          value = jsonElement.getAsString();
        } catch (UnsupportedOperationException | IllegalStateException e) {
          value = jsonElement.toString();
          LoggingSdkLogUtils.logParseParamsFailedEvent("urt", eventType, eventName, e.getMessage());
        }
        if (!TextUtils.isEmpty(value)) {
          builder.put(targetKey, new JsonPrimitive(subUserRouteValue(value)));
        }
      }
    }
  }

  /**
   * For example, " a=1 && b=2" becomes {a=1, b=2}: segments are trimmed and empty ones are
   * dropped. Guava throws IllegalArgumentException for a segment without "=" or for a repeated
   * key. That failure is logged and leaves the whole map empty. The result is never null and can
   * be changed.
   */
  public static Map<String, String> kvParamsToMap(String eventType, String eventName, String params) {
    Map<String, String> hashMap = new HashMap<>();
    try {
      if (!TextUtils.isEmpty(params)) {
        Map<String, String> splitMap = Splitter.on("&").trimResults().omitEmptyStrings().withKeyValueSeparator(
            "=").split(params);
        hashMap = new HashMap<>(splitMap);
      }
    } catch (IllegalArgumentException e) {
      LoggingSdkLogUtils.logParseParamsFailedEvent("urt", eventType, eventName, e.getMessage());
    }
    return hashMap;
  }

  /**
   * Callers in this class pass only non-empty values. A 150-character string is logged with length
   * 150 and 50 characters cut, and its first 100 characters are returned.
   */
  public static String subUserRouteValue(String str) {
    if (str.length() <= 100) {
      return str;
    }
    LoggingSdkLogUtils.logUrtDataTruncationEvent(str, str.length(), str.length() - 100);
    return str.substring(0, 100);
  }
}
