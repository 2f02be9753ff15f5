/*
 * Forwards customer-service calls to a single plugin created by reflection during init. The plugin
 * sits in a static field, so every instance of this class shares it. Before any successful init,
 * each forwarding method logs an error and returns false, null or nothing instead of calling
 * through. preRequestPassport reaches only plugins that extend AbsCustomerService.
 */
package com.teltatra.sdk.allin.plugin.customerservice;

import android.app.Application;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提供扩展点
 */
public class TeltatraCustomerService {
  private static final String TAG = TeltatraCustomerService.class.getSimpleName();
  /**
   * Shared across instances; set by initPlugin when a candidate loads.
   */
  private static ICustomerService mCustomerService;

  @Deprecated
  public void init(final Application application, final String rootDir, IServiceListener iServiceListener) {
    initPlugin();
    if (mCustomerService == null) {
      Flog.e(TAG, "customerservice plugin is null");
      return;
    }
    mCustomerService.init(application, rootDir, iServiceListener);
  }

  public void init(final Application application, CustomerInitConfig customerInitConfig, IServiceListener iServiceListener) {
    initPlugin();
    if (mCustomerService == null) {
      Flog.e(TAG, "customerservice plugin is null");
      return;
    }
    mCustomerService.init(application, customerInitConfig, iServiceListener);
  }

  /**
   * Candidates are tried in list order, and the first one that loads and instantiates wins, so if
   * both are packaged the first is used. A missing class throws ClassNotFoundException, which is
   * caught and logged, and the loop moves on. If none loads, the field keeps whatever an earlier
   * init stored.
   */
  private void initPlugin() {
    List<String> pluginNames = new ArrayList<>();
    pluginNames.add("com.teltatra.sdk.allin.plugin.aihelp.OverseaCustomerService");
    pluginNames.add("com.teltatra.sdk.allin.plugin.kscustomerservice.KWCustomerService");
    for (String name : pluginNames) {
      ICustomerService plugin = null;
      try {
        // newInstance needs a public no-argument constructor; a failure here is treated the same
        // as a missing class.
        plugin = (ICustomerService) Class.forName(name).newInstance();
      } catch (Exception e) {
        e.printStackTrace();
        Flog.e(TAG, e.getMessage());
      }
      if (plugin != null) {
        mCustomerService = plugin;
        break;
      } else {
        Flog.e(TAG, name + " not found");
      }
    }
  }

  public boolean isSupportCustomServicePage() {
    Flog.d(TAG, "isSupportCustomServicePage");
    if (mCustomerService == null) {
      Flog.e(TAG, "customerservice plugin is null");
      return false;
    }
    return mCustomerService.isSupportCustomServicePage();
  }

  public void updateUserInfo(String serverId, String roleId, String roleName) {
    Flog.d(TAG, "updateUserInfo: gameId = " + serverId
        + ", serverId = " + roleId
        + ", roleName = " + roleName);
    if (mCustomerService == null) {
      Flog.e(TAG, "customerservice plugin is null");
      return;
    }
    mCustomerService.updateUserInfo(serverId, roleId, roleName);
  }

  public void resetUserInfo() {
    Flog.d(TAG, "resetUserInfo");
    if (mCustomerService == null) {
      Flog.e(TAG, "customerservice plugin is null");
      return;
    }
    mCustomerService.resetUserInfo();
  }

  public boolean showCustomServicePage(JSONObject jsonObjectExt) {
    // A null argument is rejected before the plugin check, so this returns false even when a
    // plugin is loaded.
    if (jsonObjectExt == null) {
      Flog.e(TAG, "failed to show customer service page, params cannot be null");
      return false;
    }

    if (mCustomerService == null) {
      Flog.e(TAG, "customerservice plugin is null");
      return false;
    }
    return mCustomerService.showCustomServicePage(jsonObjectExt);
  }

  public boolean showCustomerFeedbackPage(JSONObject jsonObjectExt) {
    if (jsonObjectExt == null) {
      Flog.e(TAG, "failed to show customer feedback page, params cannot be null");
      return false;
    }

    if (mCustomerService == null) {
      Flog.e(TAG, "customerservice plugin is null");
      return false;
    }
    return mCustomerService.showCustomerFeedbackPage(jsonObjectExt);
  }

  /**
   * serverId is passed through without a null check, unlike the show-page methods.
   */
  public void showVipCustomServiceApi(String serverId) {
    if (mCustomerService == null) {
      Flog.e(TAG, "customerservice plugin is null");
      return;
    }
    mCustomerService.showVipCustomServiceApi(serverId);
  }

  /**
   * The varargs array is handed to the plugin as-is; with no plugin, the caller gets null rather
   * than a result.
   */
  public Object event(String action, Object... objs) {
    Flog.d(TAG, "event: action = " + action);
    if (mCustomerService == null) {
      Flog.e(TAG, "customerservice plugin is null");
      return null;
    }
    return mCustomerService.event(action, objs);
  }

  public void preRequestPassport() {
    // instanceof is false for null, so a missing plugin also takes the logging branch instead of
    // throwing.
    if (mCustomerService instanceof AbsCustomerService) {
      ((AbsCustomerService) mCustomerService).preRequestPassport();
    } else {
      Flog.d(TAG, "no need to preRequestPassport");
    }
  }
}
