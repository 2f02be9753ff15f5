/*
 * Turns a server user-status JSON into one anti-addiction reaction, chosen by
 * "actions.addiction.remind_way.type": a tip dialog, an identity-certification flow, or a toast.
 * The singleton keeps two flags so that a second dialog or certification flow cannot start while
 * one is still open. Each flag is cleared only in its own click or result callback. When the
 * server sends canClose false, confirming the dialog or failing certification logs the user out
 * through the API proxy. Before the dialog is added to the main activity, other activities and
 * floating views are closed.
 */
package com.teltatra.sdk.allin.channel.antiaddiction.anti;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionApiProxy;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionReport;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionSDK;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.CertificationListener;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.CertificationResult;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.bean.CertificationBean;
import com.teltatra.sdk.allin.channel.antiaddiction.usercertification.view.AntiAddictionTipDialogView;

import java.util.List;

import org.json.JSONObject;

public class AntiAddictionManager {
  private static final String TAG = "AntiAddictionManager";
  /**
   * Set just before the tip dialog is added and cleared only when its confirm button is clicked;
   * while it is true, later alert notices are dropped.
   */
  private boolean mIsShowingAntiAddictionDialog;
  /**
   * Set before certification starts and cleared in the certification callback, so a pending flow
   * blocks another one.
   */
  private boolean mIsShowingCertificationDialog;

  /**
   * Values compared with remind_way.type; any other type, including 0, matches no branch, so
   * nothing is shown.
   */
  public static final int STATUS_REMIND_WAY_NO_SHOW = 0;
  public static final int STATUS_REMIND_WAY_ALERT = 1;
  public static final int STATUS_REMIND_WAY_TOAST = 2;
  public static final int REMIND_WAY_CERTIFICATION = 3;

  private AntiAddictionManager() {
  }

  /**
   * The holder class is initialized on the first getINS call, so the instance is created lazily
   * and the JVM's class initialization makes that thread-safe.
   */
  private static final class Holder {
    private static final AntiAddictionManager INS = new AntiAddictionManager();
  }

  public static AntiAddictionManager getINS() {
    return Holder.INS;
  }

  /**
   * A missing "actions" or "addiction" object ends the call silently. The alert and certification
   * branches need isForeground, but the toast branch runs in the background too.
   */
  public void processAntiAddiction(JSONObject userStatus, boolean isForeground) {
    JSONObject actions = userStatus.optJSONObject("actions");
    JSONObject addictionJson = actions != null ? actions.optJSONObject("addiction") : null;
    Flog.d(TAG, "processAntiAddiction:" + addictionJson + " isForFront:" + isForeground);
    if (addictionJson == null) {
      return;
    }
    String subMessage = addictionJson.optString("subMessage", "");
    int reportType = addictionJson.optInt("reportType", 0);
    boolean canClose = addictionJson.optBoolean("canClose", false);
    // Falls back to "message" when "subMessage" is missing or empty.
    if (TextUtils.isEmpty(subMessage)) {
      subMessage = addictionJson.optString("message", "");
    }
    int gameTimeLeft = addictionJson.optInt("gameTimeLeft", 0);
    JSONObject remindWay = addictionJson.optJSONObject("remind_way");
    // A missing remind_way object gives type 0, which reaches no branch.
    int statusRemindWayType = remindWay != null ? remindWay.optInt("type", 0) : 0;
    // An alert with an empty message fails here, and type 1 matches neither later branch, so
    // nothing is shown.
    if (!TextUtils.isEmpty(subMessage) && statusRemindWayType == STATUS_REMIND_WAY_ALERT && isForeground) {
      if (!mIsShowingAntiAddictionDialog) {
        Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
        if (NoneUtil.isValidActivity(activity)) {
          // Clears other activities and floating views first, so the dialog sits alone over the
          // main activity.
          closeAllView();
          mIsShowingAntiAddictionDialog = true;
          AntiAddictionReport.loginReport("allin_sdk_anti_addication_popup_show", null);
          String tipTxt = LanguageUtil.getString(AntiAddictionApiProxy.getContext(),
                  "allin_teltatra_antiaddiction_tip_normal_title");
          String confirmTxt = LanguageUtil.getString(AntiAddictionApiProxy.getContext(),
                  "allin_teltatra_antiaddiction_tip_normal_confirm");
          Bundle bundle = new Bundle();
          bundle.putString("tip", tipTxt);
          bundle.putString("message", subMessage);
          AntiAddictionTipDialogView dialogView = new AntiAddictionTipDialogView(bundle);
          dialogView.setPositiveButton(confirmTxt, new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
              AntiAddictionReport.loginReport("allin_sdk_anti_addication_popup_click", null);
              // The flag is cleared before any logout, so a later status can show the dialog
              // again; with canClose false, the click also logs the user out.
              mIsShowingAntiAddictionDialog = false;
              //立即退出登录
              if (!canClose) AntiAddictionApiProxy.logout();
            }
          });
          KwaiFrameViewManager.getInstance().add(activity, dialogView);
        }
      }
    } else if (statusRemindWayType == REMIND_WAY_CERTIFICATION && isForeground) {
      if (!mIsShowingCertificationDialog) {
        String gameId = AntiAddictionApiProxy.getGameId();
        String gameToken = AntiAddictionApiProxy.getGameToken();
        Flog.d(TAG, "gameId:" + gameId + " gameToken empty:" + TextUtils.isEmpty(gameToken));
        // Returning here leaves the flag unset, so the next status with this remind type tries
        // again.
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
          Flog.e(TAG, "processAntiAddiction: gameId or gameToken is empty");
          return;
        }
        CertificationBean bean = new CertificationBean(gameId, gameToken);
        bean.setCertification(addictionJson);
        bean.setType(reportType);
        bean.setTimeLift(gameTimeLeft);
        bean.setFromAntiAddiction(true);
        // The flag is set before the call, so a callback that fires synchronously clears it
        // afterwards and is not overwritten.
        mIsShowingCertificationDialog = true;
        AntiAddictionSDK.getIns().certification(bean, new CertificationListener() {
          @Override
          public void onResult(CertificationResult certificationResult) {
            mIsShowingCertificationDialog = false;
            // Only result 1 counts as success; any other result logs the user out unless the
            // server allowed closing.
            if (certificationResult.getResult() != 1 && !canClose) {
              AntiAddictionApiProxy.logout();
            }
          }
        });
      }
    } else if (statusRemindWayType == STATUS_REMIND_WAY_TOAST) {
      if (!TextUtils.isEmpty(subMessage)) {
        // Messages over 20 characters use the full toast: a 21-character message gets the full
        // toast, a 20-character one the normal toast.
        if (subMessage.length() > 20) {
          ToastManager.showFullToast(AntiAddictionApiProxy.getContext(), subMessage);
        } else {
          ToastManager.showToast(AntiAddictionApiProxy.getContext(), subMessage);
        }
      }
    }
  }

  //关闭所有界面
  private void closeAllView() {
    // The main activity is looked up first so the loop below can skip it.
    Activity mainActivity = ActivityLifeCycleManager.ins().getMainActivity();
    //关闭悬浮窗口
    KwaiFrameViewManager.getInstance().removeAllViews();
    List<Activity> activityList = ActivityLifeCycleManager.ins().getActivityList();
    // Floating views are already removed, so an empty activity list still clears them.
    if (activityList == null || activityList.isEmpty()) return;
    for (Activity activity : activityList) {
      // Skips the main activity, null entries and activities already finishing, so each remaining
      // one is finished once.
      if (activity == mainActivity || activity == null ||
              activity.isFinishing()) continue;
      Flog.d(TAG, "addiction close activity=" + activity.getComponentName());
      activity.finish();
    }
  }
}
