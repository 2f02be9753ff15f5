/*
 * Singleton entry point that starts the SDK and shows a one-time reminder to guest players before
 * they pay. init first puts the host settings into static host fields and the API proxy. It then
 * starts the union platform, operator phone lookup, login panel and review manager, and warms the
 * login-option caches while a stored status is still unset. showGuestPayTipsDialog passes three
 * local checks, then asks the server which channels the account is bound to. It shows a dialog,
 * which can open an account-binding view, only when nothing but the visitor channel is bound.
 * One-time flags live in the "allin_sdk_game_config" preferences.
 */
package com.teltatra.sdk.allin.channel.ks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinCommonDialog;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.account.auth.auto.AutoLoginHelper;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.HistoryLoginPresenter;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.OperatorManager;
import com.teltatra.sdk.allin.channel.ks.account.bind.views.AccountManagerView;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginPanelController;
import com.teltatra.sdk.allin.channel.ks.account.utils.BrandLogoUtil;
import com.teltatra.sdk.allin.channel.ks.account.utils.LoginTypeUtil;
import com.teltatra.sdk.allin.channel.ks.configs.KSConfig;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.interfaces.IKSAccountManager;
import com.teltatra.sdk.allin.channel.ks.interfaces.OnAttachBaseContextListener;
import com.teltatra.sdk.allin.channel.ks.interfaces.OnOpenReviewListener;
import com.teltatra.sdk.allin.channel.ks.union.UnionPlatformManager;
import com.teltatra.sdk.allin.channel.ks.union.base.UnionPlatformTemplate;
import com.teltatra.sdk.allin.channel.ks.union.interfaces.OnUnionAttachBaseContextListener;
import com.teltatra.sdk.allin.channel.ks.user.KSUserInfoManager;
import com.teltatra.sdk.allin.channel.ks.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.ks.user.interfaces.QueryUserInfoListener;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.List;

import org.json.JSONArray;

public class KSSDK {

  private static final String TAG = "KSSDK";

  /**
   * Created once in the private constructor and handed out by the static getAccountManager, so
   * every caller shares this one instance.
   */
  private final IKSAccountManager mIKSAccountManagerImpl;

  public static KSSDK getIns() {
    return Holder.INS;
  }

  /**
   * Holder idiom: INS is built the first time getIns or getAccountManager touches Holder, and the
   * JVM's class initialisation makes that creation thread-safe.
   */
  private static final class Holder {

    private static final KSSDK INS = new KSSDK();
  }

  public static UnionPlatformTemplate getUnionPlatformImpl() {
    return UnionPlatformManager.getInstance().getUnionPlatformTemplate();
  }

  private KSSDK() {
    mIKSAccountManagerImpl = new KSAccountManager();
  }

  public static IKSAccountManager getAccountManager() {
    return Holder.INS.mIKSAccountManagerImpl;
  }

  /**
   * 当application中需要attachBaseContext()方法时 使用
   * @param context 上下文
   * @param attachBaseContextListener 结果回调
   */
  public void attachBaseContext(Context context, final OnAttachBaseContextListener attachBaseContextListener) {
    // The error message is passed on unchanged. attachBaseContextListener is dereferenced inside
    // the callback, so it must not be null.
    UnionPlatformManager.getInstance().attach(context, new OnUnionAttachBaseContextListener() {
      @Override
      public void onResult(String errorMsg) {
        attachBaseContextListener.onResult(errorMsg);
      }
    });

  }

  /**
   * SDK初始化
   * @param context 上下文
   * @param ksConfig SDK配置参数
   */
  public void init(Context context, KSConfig ksConfig) {
    Flog.d(TAG, "init");
    // The proxy gets the context and the config before any other step here runs, so every later
    // call in this method sees the new hosts.
    KSApiProxy.setContext(context);
    initKSConfig(ksConfig);
    UnionPlatformManager.getInstance().init(context);
    initOperatorSDK(context);
    LoginPanelController.getInstance().init();
    KSOpenReviewManager.getInstance().init(context);
    initCache();
  }

  private void initKSConfig(KSConfig ksConfig) {
    // Each call to init overwrites these static hosts. ksConfig must not be null, because its
    // getters are called without a check.
    ConstantHOST.HOST = ksConfig.getHost();
    ConstantHOST.HOST_H5 = ksConfig.getHostH5();
    ConstantHOST.HOST_PAY = ksConfig.getHostPay();
    ConstantHOST.HOST_PRIVACY = ksConfig.getHostPrivacy();
    ConstantHOST.HOST_BLACK_TAG_QUICK_LOGIN = ksConfig.getHostBlackTagQuickLogin();
    ConstantHOST.HOST_KWAI_QUICK_LOGIN = ksConfig.getHostKwaiQuickLogin();
    ConstantHOST.HOST_OAUTH = ksConfig.getHostOauth();
    ConstantHOST.HOST_PASSPORT = ksConfig.getHostPassport();

    KSApiProxy.setKSConfig(ksConfig);
  }

  private void initOperatorSDK(Context context) {
    if (context == null) {
      Flog.d(TAG, "initOperatorSDK context is null");
      return;
    }
    OperatorManager.getInstance().init(context);

    // Prefetching the phone number is skipped once a cached auto-login token exists or any history
    // account is stored. getLoginAccountInfo must return a non-null list.
    final String cacheToken = AutoLoginHelper.getInstance().getCacheToken();
    List<AccountHistoryBean> loginAccountInfo = HistoryLoginPresenter.getInstance().getLoginAccountInfo();
    if (!TextUtils.isEmpty(cacheToken) || !loginAccountInfo.isEmpty()) {
      return;
    }
    OperatorManager.getInstance().loadPhoneNumber(null);
  }

  private void initCache() {
    // -1 is the default, meaning the key has never been stored. This method only reads it and
    // never writes it.
    int kwai_brand_logo_status = MMKVUtils.getInt("allin_sdk_game_config", "kwai_brand_logo_status", -1);
    if (kwai_brand_logo_status == -1) { // 首次进入应用
      Flog.d(TAG, "第一次进入应用 初始化触发 KS 登录方式缓存");
      // These calls run only for their caching side effects. Their return values are discarded.
      KSApiProxy.isShowBlackTagLogin();
      KSApiProxy.isQQAllow();
      KSApiProxy.isQrCodeAllow();
      KSApiProxy.isKwaiAppAllow();
      KSApiProxy.isTouristAllow();
      KSApiProxy.isWXAllow();
      KSApiProxy.isTapAllow();
      LoginTypeUtil.getAllLoginPanelSort();
      // The logo is decoded only to fill its cache and is never shown, so its bitmap is recycled
      // at once.
      Bitmap image = BrandLogoUtil.loadImage();
      if (image != null) {
        image.recycle();
      }
    }
  }

  /**
   * 获得支持的登录方式信息
   */
  public JSONArray getSupportLoginTypes() {
    JSONArray jsonArray = new JSONArray();
    // Entries appear in the set's iteration order.
    for (String it : LoginTypeUtil.getSupportLoginTypeStrSet()) {
      jsonArray.put(it);
    }
    return jsonArray;
  }

  /**
   * 判断login_type是否是ALLIN提供的登录方式
   * @return true --> 是ALLIN提供的登录方式
   */
  public boolean isSupportLoginType(String login_type) {
    // Null and "" both return false. A string that maps to null or LoginType.UNKNOWN also returns
    // false.
    if (TextUtils.isEmpty(login_type)) {
      return false;
    }
    LoginType loginType = LoginTypeUtil.supportLoginType(login_type);
    return loginType != null && loginType != LoginType.UNKNOWN;
  }

  public void showGuestPayTipsDialog() {
    boolean isGuestPayTipsEnabled = KSApiProxy.getGuestPayTipsEnabled();
    if (!isGuestPayTipsEnabled) {
        Flog.d(TAG, "option接口游客支付提示开关关闭");
        return;
    }

    // getLoginSuccessResult is dereferenced directly, so a login result must already exist when
    // this is called.
    if (AuthLoginManager.getInstance().getLoginSuccessResult().getLoginType() != LoginType.VISITOR) {
        Flog.d(TAG, "登录类型不是游客");
        return;
    }

    // The flag is set only inside showGuestPayTips after the dialog is added. A failed request or
    // a finishing activity leaves it false, so a later call tries again.
    boolean guestPayTipsDisplayed = MMKVUtils.getBoolean("allin_sdk_game_config", "allin_guest_pay_tips_displayed", false);
    if (guestPayTipsDisplayed) {
      Flog.d(TAG, "游客支付提示已经展示过了");
      return;
    }

    final String channel = KSApiProxy.getAppID();
    String gameId = AuthLoginManager.getInstance().getGameId();
    String gameToken = AuthLoginManager.getInstance().getGameToken();

    KSUserInfoManager.getInstance().requestUserInfo(channel, gameId, gameToken, new QueryUserInfoListener() {
      @Override
      public void onSuccess(AllinUserInfo allinUserInfo) {
        List<String> bindChannelList = allinUserInfo.getBindChannelList();
        Flog.d(TAG, "requestUserInfo allinUserInfo bindChannelList=" + bindChannelList.toString());
        // This removes the visitor platform from the list the bean returned. For example,
        // [visitor] becomes empty and the tips show, while [visitor, wx] becomes [wx] and nothing
        // is shown.
        bindChannelList.remove(LoginType.VISITOR.platform());
        if (bindChannelList.isEmpty()) {
          showGuestPayTips();
        }
      }

      @Override
      public void onFailed(int errorCode, String errorMsg) {
        // A failure is only logged. The displayed flag stays unset.
        Flog.e(TAG, "requestUserInfo failed " + errorMsg + "[" + errorCode + "]");
      }
    });
  }

  private void showGuestPayTips() {
    // The user-info callback can arrive after the activity is gone. In that case this returns
    // before reporting or setting the flag.
    final Activity lastActivity = KSApiProxy.getLastActivity();
    if (lastActivity == null || lastActivity.isFinishing()) {
      return;
    }

    KSReport.report("allin_sdk_pay_guest_notice_show", null);

    String title = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_hint_title");
    String message = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_guest_pay_tips_dialog_message");
    String negative = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_guest_pay_tips_dialog_negative");
    String positive = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_guest_pay_tips_dialog_positive");

    AllinCommonDialog dialog = new AllinCommonDialog.Builder().setCancelable(true)
      .setTitle(title)
      .setMessage(message)
      .setNegativeButton(negative, frameView -> {
        // Code 1 is reported for the negative button and code 2 for the positive one.
        KSReport.reportGuestPayTips(1);
        frameView.finish();
      })
      .setPositiveButton(positive, frameView -> {
        KSReport.reportGuestPayTips(2);
        final AccountManagerView accountManagerView = new AccountManagerView(null);
        // Every bind result is reported, but both views close only when resultCode is 1 and
        // isSuccess is true. Any other result leaves them open so the user can retry.
        accountManagerView.setOnBinderAccountListener((loginType, isSuccess, resultCode, msg) -> {
          KSReport.reportBindOrUnbindResult(isSuccess, resultCode, loginType.value());
          if (resultCode == 1 && isSuccess) {
            accountManagerView.finish();
            frameView.finish();
          }
        });
        KwaiFrameViewManager.getInstance().add(lastActivity, accountManagerView);
      }).create();

    KwaiFrameViewManager.getInstance().add(lastActivity, dialog);
    // Saved right after the dialog is added, whichever button is later pressed or if it is
    // cancelled. The tips therefore never appear again.
    MMKVUtils.saveBoolean("allin_sdk_game_config", "allin_guest_pay_tips_displayed", true);
  }

  public void openReview(OnOpenReviewListener onOpenReviewListener) {
    // Delegates to the review manager, which init set up with the context.
    KSOpenReviewManager.getInstance().openReview(onOpenReviewListener);
  }
}
