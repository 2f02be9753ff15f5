/*
 * Collects login fields in a JSON object, addressed by dotted paths, and merges them into the
 * saved login data. get and set walk nested objects one key per dot segment. action merges the
 * collected fields into the "loginResult" text kept in DHSPUtils and into the SDK config's login
 * result, and writes each target back only when the merge changed a key. The merge recurses into
 * nested objects, including objects held as JSON text, and keeps each value in its original form.
 */
package com.dh.platform.entities;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.plugin.PlatformSdkConfig;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 登录更新数据
 */
public class LoginUpdate {

  /**
   * Pending fields: get and set read and write this object, and the merge uses its keys as the
   * source of new values.
   */
  final JSONObject data;

  public LoginUpdate() {
    this(new JSONObject());
  }

  public LoginUpdate(JSONObject data) {
    this.data = data;
  }

  public Object get(String path) {
    Object result = null;
    try {
      // For "a.b.c" the loop steps into a, then b, and returns c from b. A missing middle key
      // returns null. A non-object middle value or a missing last key throws inside the try, so
      // the result is also null.
      if (path.indexOf('.') >= 0) {
        String[] keys = path.split("\\.");
        int len = keys.length;
        JSONObject data = this.data;
        for (int i = 0; i < len; i++) {
          String key = keys[i];
          if (i + 1 == len) {
            return data.get(key);
          }
          JSONObject next = (JSONObject) data.opt(key);
          if (null == next) {
            return result;
          }
          data = next;
        }
      } else {
        result = data.get(path);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }

  public boolean set(String path, Object value) {
    try {
      if (path.indexOf('.') < 0) {
        data.put(path, value);
      } else {
        String[] keys = path.split("\\.");
        int len = keys.length;
        JSONObject data = this.data;
        for (int i = 0; i < len; i++) {
          String key = keys[i];
          if (i + 1 == len) {
            data.put(key, value);
            continue;
          }
          // Missing middle keys are created as empty objects, so set("a.b", 1) on {} gives
          // {"a":{"b":1}}. An existing non-object value makes the cast throw, and set returns
          // false.
          JSONObject next = (JSONObject) data.opt(key);
          if (null == next) {
            data.put(key, next = new JSONObject());
          }
          data = next;
        }
      }
      return true;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }

  public void action() {
    try {
      DHSPUtils spUtils = DHSPUtils.getInstance(DHFramework.getInstance().getContext());
      String loginData = spUtils.getString("loginResult", "");
      if (null != loginData && loginData.length() > 0) {
        Log.d("User prev: " + loginData);
        JSONObject loginUser = new JSONObject(loginData);
        // The stored text is rewritten only when at least one key differed, so an update with no
        // new values leaves storage untouched.
        if (update(loginUser, data)) {
          String json = loginUser.toString();
          Log.d("User next: " + json);
          spUtils.setString("loginResult", json);
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    // This block has its own try, so a failure while reading stored preferences does not stop the
    // config's login result from being updated.
    try {
      PlatformSdkConfig sdkCfg = DHPlatform.getInstance().getSDKCfg();
      if (sdkCfg.isLogin()) {
        String loginData = DHJsonUtils.toJson(sdkCfg.getLoginResult());
        Log.d("User prev: " + loginData);
        JSONObject loginUser = new JSONObject(loginData);
        if (update(loginUser, data)) {
          // "result" is set to 1 only on this config copy; the preference text above is saved
          // without it.
          loginUser.put("result", 1);
          String json = loginUser.toString();
          Log.d("User next: " + json);
          sdkCfg.setLoginResult(json);
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void action(JSONObject loginUser) {
    try {
      // This overload changes the caller's object in place and ignores whether anything changed.
      update(loginUser, data);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private boolean update(JSONObject data, JSONObject update) {
    int changeCount = 0;
    Iterator<String> keyIt = update.keys();
    while (keyIt.hasNext()) {
      if (update(data, update, keyIt.next())) {
        changeCount++;
      }
    }
    return changeCount > 0;
  }

  private boolean update(JSONObject data, JSONObject update, String key) {
    try {
      Object prevVal = data.opt(key);
      Object nextVal = update.opt(key);
      // If the key is absent from the target, prevVal is null and the new value is put as is.
      if (null != prevVal && null != nextVal) {
        if (prevVal.equals(nextVal)) {
          return false;
        }
        // If both values are objects, or one is an object and the other is JSON text, both are
        // parsed and merged key by key. Example: prev "{\"a\":1}" as text and next {"a":2} give a
        // merged a of 2, written back as text. If the inner merge finds no change, nothing is
        // written. Text that is not a JSON object throws, and the method returns false.
        if (prevVal instanceof JSONObject || nextVal instanceof JSONObject) {
          JSONObject nextData = null;
          JSONObject prevData = null;
          if (nextVal instanceof String) {
            nextData = new JSONObject((String) nextVal);
          } else if (nextVal instanceof JSONObject) {
            nextData = (JSONObject) nextVal;
          }
          if (prevVal instanceof String) {
            prevData = new JSONObject((String) prevVal);
          } else if (prevVal instanceof JSONObject) {
            prevData = (JSONObject) prevVal;
          }
          if (null != nextData && null != prevData) {
            if (!update(prevData, nextData)) {
              return false;
            }
            nextVal = prevVal instanceof String ? prevData.toString() : prevData;
          }
        }
      }
      Log.d(key);
      data.put(key, nextVal);
      return true;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }
}
