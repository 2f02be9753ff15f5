/*
 * Builds and drives a login dialog that shows one main login strategy's view at a time, along with
 * that strategy's secondary view, a row of alternative login buttons, a privacy-agreement
 * checkbox, a QR-code entry and a help link. On init it passes itself to the shared
 * LoginPanelController, either to load strategies or to show the single type named by the bundle's
 * "specify_login" value. Each strategy view then arrives through onLoginViewCreated, which pushes
 * the strategy onto the controller's stack and refreshes every dependent region. Back re-creates
 * the stack's second entry, and closing reports a cancel result through the result listener.
 * finish clears the controller and the strategy factory cache.
 */
package com.teltatra.sdk.allin.channel.ks.account.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.UrlUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.channel.antiaddiction.AntiAddictionReport;
import com.teltatra.sdk.allin.channel.ks.KSSDK;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.HistoryAccountLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.HistoryLoginPresenter;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.more.MoreLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.InputPhoneLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.PhoneQuickLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginPanelController;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginStrategyFactory;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.AuthLoginResultListener;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.LoginViewCreatedListener;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.PrivacyCheckLoginListener;
import com.teltatra.sdk.allin.channel.ks.account.utils.BrandLogoUtil;
import com.teltatra.sdk.allin.channel.ks.account.views.interfaces.OnPrivacyCheckChangeListener;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class KSLoginPanelView extends KwaiFrameView implements LoginViewCreatedListener {
    private static final String TAG = "LoginView";
    private KSPrivacyAgreementView mKSPrivacyAgreementView;
    private View mBackView,mBtnQrLogin;

    private AuthLoginResultListener mAuthLoginResultListener;
    private LinearLayout mMainLoginContainer,mSubLoginContainer,mOtherLoginTypeContainer;
    private ImageView logoIV;
    private TextView mTvLoginFAQBtn;

    /**
     * Remembers the checkbox state while a strategy other than PhoneQuickLoginStrategy is main;
     * updateProtocol restores it when such a strategy is shown again.
     */
    private boolean mInputPhonePrivacyChecked;
    /**
     * Ensures the popup-show report is sent at most once per panel instance, even though
     * onLoginViewCreated runs on every strategy switch.
     */
    private boolean mReportSupportLoginTypeStatics = false;
    /**
     * Stays null until the first onLoginViewCreated call; onClickClose treats null as a panel that
     * is still loading.
     */
    private BaseLoginStrategy mMainAuthLogin;
    private RelativeLayout mLoginRootContainer;
    /**
     * Empty means the normal flow; any non-empty value makes initView show only that type and
     * makes initOtherLoginListView leave the alternatives row untouched.
     */
    private String mSpecifyLoginType = "";

    public KSLoginPanelView(Bundle bundle) {
        super(bundle);
        if(null != bundle){
            // The default keeps the field non-null when the key is absent, so the later
            // TextUtils.isEmpty checks see "" rather than null.
            mSpecifyLoginType = bundle.getString("specify_login","");
        }
    }

    public KSPrivacyAgreementView getPrivacyAgreementView() {
        return mKSPrivacyAgreementView;
    }

    @Override
    protected void attachActivity(Activity activity) {
        super.attachActivity(activity);
    }

    @Override
    public View onCreateRootView() {
        // The layout is looked up by name at runtime; with a null parent, the root element's
        // layout_ attributes are not applied at inflation.
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(),"allin_teltatra_kssdk_login_view"),null);
    }

    @Override
    public void initView(){
        ((ImageView)getRootView().findViewById(ResUtil.getId(getActivity(),"iv_login_panel_close_btn"))).setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onClickClose();
            }
        });
        mBackView = getRootView().findViewById(ResUtil.getId(getActivity(),"iv_login_panel_back_btn"));
        // Back re-shows the previous strategy; whether the button is visible at all is decided per
        // strategy in onLoginViewCreated.
        mBackView.setOnClickListener(v -> backLoginType());

        // 扫码登录
        mBtnQrLogin = getRootView().findViewById(ResUtil.getId(getActivity(),"qr_login_btn"));
        mBtnQrLogin.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // finish runs first, clearing the controller stack and factory cache, and only
                // then is QR login started on the same activity.
                finish();
                KSSDK.getAccountManager().login(getActivity(), LoginType.QRCODE.type());
            }
        });

        mLoginRootContainer = (RelativeLayout) getRootView().findViewById(ResUtil.getId(getActivity(),"login_container"));
        mMainLoginContainer = getRootView().findViewById(ResUtil.getId(getActivity(),"ll_main_login_container"));
        mSubLoginContainer = getRootView().findViewById(ResUtil.getId(getActivity(),"ll_sub_login_container"));
        mOtherLoginTypeContainer = getRootView().findViewById(ResUtil.getId(getActivity(),"ll_other_login_container"));
        logoIV = getRootView().findViewById(ResUtil.getId(getActivity(),"iv_login_panel_logo_iv"));
        // No strategy exists yet, so mMainAuthLogin is null and the logo is shown;
        // onLoginViewCreated re-evaluates this.
        handleLoginLogoImage();
        initCheckPrivacyView();

        // 登录帮助
        mTvLoginFAQBtn = getRootView().findViewById(ResUtil.getId(getActivity(),"tv_login_faq_btn"));
        // The same option key is read again in onLoginViewCreated, which overrides this visibility
        // for each strategy.
        String faqUrl = KSApiProxy.getAllinOptionJSON().optString("login_faq_customer_url");
        if(TextUtils.isEmpty(faqUrl)){
            mTvLoginFAQBtn.setVisibility(View.GONE);
        }else{
            // Computed once here and captured by the click listener below, so later changes to the
            // option are not picked up by this button.
            final String appendedFaqUrl = UrlUtils.appendParams(faqUrl, "scene", "1");
            mTvLoginFAQBtn.setVisibility(View.VISIBLE);
            mTvLoginFAQBtn.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick(View v) {//scene:帮助场景，1-登录界面
                    Map<String, Object> map = new HashMap<>();
                    map.put("scene", 1);
                    AntiAddictionReport.loginReport("allin_sdk_login_faq_click", map);
                    KSApiProxy.openWebview(appendedFaqUrl);
                }
            });
        }

        // Without a specified type the controller chooses the strategies; otherwise it is asked to
        // show just the named one.
        if(TextUtils.isEmpty(mSpecifyLoginType)){
            LoginPanelController.getInstance().loadLoginStrategy(this);
        }else{
            LoginPanelController.getInstance().showLoginType(this,mSpecifyLoginType);
        }
    }

    /**
     * Binds the agreement view, routes its policy link to the privacy dialog, and reports each
     * checkbox toggle with the current login type.
     */
    public void initCheckPrivacyView(){
        mKSPrivacyAgreementView = getRootView().findViewById(ResUtil.getId(getActivity(),"login_privacy_agreement_view"));
        mKSPrivacyAgreementView.setOnPrivacyPolicyClickListener(KSApiProxy::showPrivacyProtocolDialog);

        mKSPrivacyAgreementView.setOnCheckedChangeListener(new OnPrivacyCheckChangeListener() {
            @Override
            public void onCheckedChanged(boolean isCheck) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("check_state",isCheck?"1":"0");
                String loginType = LoginType.UNKNOWN.value();
                // Before any strategy is shown, the report uses UNKNOWN and the remembered state
                // is left unchanged.
                if(mMainAuthLogin != null){
                    loginType = mMainAuthLogin.getLoginType()==null?LoginType.UNKNOWN.value():mMainAuthLogin.getLoginType().value();
                    // Quick-phone toggles are excluded because that strategy always starts
                    // unchecked, and its state must not overwrite the one remembered for other
                    // strategies.
                    if(!(mMainAuthLogin instanceof PhoneQuickLoginStrategy)){
                        mInputPhonePrivacyChecked = isCheck;
                    }
                }
                map.put("loginType",loginType);
                KSReport.loginReport("allin_sdk_agreement_click",map);
                Flog.d("BaseLoginType","privacy check:"+isCheck);
            }
        });
    }

    /**
     * Swaps in a strategy's view and recomputes every region that depends on the main strategy;
     * the result listener is copied into the strategy here, so the listener must be set before
     * views arrive.
     */
    @Override
    public void onLoginViewCreated(BaseLoginStrategy mainAuthLoginType,View view) {
        mMainAuthLogin = mainAuthLoginType;
        mMainLoginContainer.removeAllViews();
        mMainLoginContainer.setVisibility(View.VISIBLE);
        // Hidden first, then recomputed below once the stack depth is known.
        mBackView.setVisibility(View.GONE);

        mainAuthLoginType.setAuthLoginResultListener(mAuthLoginResultListener);
        // 给登录策略所对应的登录内容View进行入栈，主要为了控制返回
        LoginPanelController.getInstance().mainLoginViewTypeStackPush(mainAuthLoginType);

        // The size includes the strategy just pushed. For example, the first view gives 1 and back
        // stays hidden; switching to another type gives 2 and back appears.
        int size = LoginPanelController.getInstance().getMainLoginViewTypeStackSize();
        // History and quick-phone strategies never show back, whatever the stack depth.
        if (mainAuthLoginType instanceof HistoryAccountLoginStrategy || mainAuthLoginType instanceof PhoneQuickLoginStrategy) {
            mBackView.setVisibility(View.GONE);
        } else {
            mBackView.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        }
        String faqUrl = KSApiProxy.getAllinOptionJSON().optString("login_faq_customer_url");
        if (mainAuthLoginType instanceof InputPhoneLoginStrategy && !TextUtils.isEmpty(faqUrl)) {
            mTvLoginFAQBtn.setVisibility(View.VISIBLE);
        } else {
            mTvLoginFAQBtn.setVisibility(View.GONE);
        }
        mMainLoginContainer.addView(view);
        // Re-run now that mMainAuthLogin is set, so the logo is hidden when the MORE strategy is
        // shown.
        handleLoginLogoImage();
        updateSubLoginView(mMainAuthLogin);
        initOtherLoginListView();
        handleQrcodeLogin(mainAuthLoginType);
        updateProtocol(mainAuthLoginType);
        dismissLoading();
        // Runs on every switch, but the flag inside sends the report only the first time.
        reportSupportLoginType();
    }

    private void handleQrcodeLogin(final BaseLoginStrategy mainAuthLoginType){
        // Shown only when the global entrance is enabled and the main strategy is phone input or
        // quick-phone.
        boolean enableQrLogin = KSApiProxy.qrcodeLoginEntranceEnable() && (mainAuthLoginType instanceof InputPhoneLoginStrategy
                || mainAuthLoginType instanceof PhoneQuickLoginStrategy);
        mBtnQrLogin.setVisibility(!enableQrLogin?View.GONE:View.VISIBLE);
    }

    @Override
    protected void onBackPressed() {
        onClickClose();
    }

    private void onClickClose(){
        // No view has been created yet, so the panel closes without sending a cancel result to the
        // listener.
        if(mMainAuthLogin == null){
            Flog.d(TAG,"MainLoginViewType is loading, need wait loading completed! ");
            finish();
            return;
        }

        final Stack<BaseLoginStrategy> stack = LoginPanelController.getInstance().getMainLoginViewTypeStack();
        BaseLoginStrategy mainAuthType = null;
        // Only the top entry is popped, because finish clears the whole controller state right
        // after.
        if(stack!= null && !stack.isEmpty()){
            mainAuthType = stack.pop();
        }
        // The history strategy's popup is dismissed so it does not stay on screen after the panel
        // closes.
        if(mainAuthType instanceof HistoryAccountLoginStrategy ){
            HistoryAccountLoginStrategy strategy = (HistoryAccountLoginStrategy)mainAuthType;
            if(strategy.getHistoryPop()!=null){
                strategy.getHistoryPop().dismiss();
            }
        }
        LoginType loginType = mMainAuthLogin.getLoginType() == null? LoginType.UNKNOWN : mMainAuthLogin.getLoginType();
        // Listeners receive code 10001 to tell a user cancel apart from other results.
        LoginResult authResult = new LoginResult(10001,"login cancel by user",null,loginType);
        if(mAuthLoginResultListener !=null){
            mAuthLoginResultListener.onResult(authResult);
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("loginType",loginType.value());
        KSReport.loginReport("allin_sdk_login_popup_cancel_click",map);
        // History cancels get an extra event besides the generic cancel report.
        if(mMainAuthLogin instanceof HistoryAccountLoginStrategy){
            KSReport.loginReport("allin_sdk_login_history_cancel_click",null);
        }

        finish();  //dismiss登录弹窗
    }

    /**
     * Fills the row of alternative login buttons below the main view, or hides it for strategies
     * that show none.
     */
    private void initOtherLoginListView(){
        if(!TextUtils.isEmpty(mSpecifyLoginType)){
            return;
        }
        if(mMainAuthLogin instanceof PhoneQuickLoginStrategy){
            mOtherLoginTypeContainer.setVisibility(View.GONE);
            mKSPrivacyAgreementView.setVisibility(View.VISIBLE);
            return;
        }
        if(mMainAuthLogin instanceof HistoryAccountLoginStrategy){
            mOtherLoginTypeContainer.setVisibility(View.GONE);
            mKSPrivacyAgreementView.setVisibility(View.GONE);
            return;
        }
        // The MORE strategy hides the row but leaves the agreement view's visibility as it was.
        if(mMainAuthLogin instanceof MoreLoginStrategy){
            mOtherLoginTypeContainer.setVisibility(View.GONE);
            return;
        }
        mOtherLoginTypeContainer.setVisibility(View.VISIBLE);
        mKSPrivacyAgreementView.setVisibility(View.VISIBLE);
        mOtherLoginTypeContainer.removeAllViews();

        List<BaseLoginStrategy> authLogins = LoginPanelController.getInstance().getSubLoginTypes(this);

        int margins = getActivity().getResources().getDimensionPixelSize(ResUtil.getDimen(getActivity(),"allin_teltatra_16px"));
        if(null != authLogins && !authLogins.isEmpty()){
            int showCount = 0;
            // Adds at most three quick views. With five strategies, i=0 and i=1 get a right
            // margin, i=2 gets none because showCount is already 2, and the loop then breaks.
            // Strategies with a null quick view are skipped without counting, so a later one can
            // take the slot.
            for (int i = 0; i < authLogins.size(); i++) {
                final BaseLoginStrategy loginType = authLogins.get(i);
                loginType.setAuthLoginResultListener(mAuthLoginResultListener);
                View mQuickView = loginType.getQuickLoginView();
                if(null == mQuickView){
                    continue;
                }
                mQuickView.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        loginType.reportLoginType(loginType.getLoginType());
                        loginType.setAuthLoginResultListener(mAuthLoginResultListener);
                        // The login flag is true only for the strategy whose type string is
                        // "phone".
                        loginType.login("phone".equals(loginType.getLoginType().type()));
                    }
                });
                mOtherLoginTypeContainer.addView(mQuickView);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mQuickView.getLayoutParams();
                if(i < authLogins.size() -1 && showCount < 2){
                    params.rightMargin = margins;
                }
                showCount++;
                if(showCount > 2){
                    break;
                }
            }
            // Checks the number of strategies, not the number of views actually added, so the
            // "more" button can appear even when some quick views were null.
            if(authLogins.size() > 3){ //登录方式大于3，位置依次向右移动1坑
                View view = LayoutInflater.from(getActivity()).inflate(
                        ResUtil.getLayout(getActivity(),"allin_teltatra_kssdk_more_login_btn_layout"),null);
                view.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        Log.d("branch",mMainAuthLogin.getLoginType()+"");
                        // Builds a MORE strategy and hands it to the controller as the new main
                        // type, reusing the panel's result listener.
                        BaseLoginStrategy authLoginType = LoginStrategyFactory.createAuthLoginType(KSLoginPanelView.this, LoginType.MORE);
                        authLoginType.setAuthLoginResultListener(mAuthLoginResultListener);
                        LoginPanelController.getInstance().changeMainLoginViewType(authLoginType);
                    }
                });
                mOtherLoginTypeContainer.addView(view);
                ((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin = margins;
                KSReport.loginReport("allin_sdk_login_more_options_show",null);
            }
        }else{
            // With no alternatives, the row's top margin is removed; the cast relies on the row's
            // parent being a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mOtherLoginTypeContainer.getLayoutParams();//参数根据父容器而定
            params.topMargin = 0;
            mOtherLoginTypeContainer.setLayoutParams(params);
        }
    }

    /**
     * Replaces the secondary area with the strategy's sub view; when the strategy returns null,
     * the area is simply left empty.
     */
    private void updateSubLoginView(final BaseLoginStrategy mainAuthLoginType){
        if(mSubLoginContainer!= null && mainAuthLoginType != null){
            mSubLoginContainer.removeAllViews();
            View subView = mainAuthLoginType.getSubLoginView(mSubLoginContainer);
            if(subView==null){
                return;
            }
            mSubLoginContainer.addView(subView);
        }
    }

    /**
     * Peeks the entry below the top of the controller stack and asks it to rebuild its view;
     * nothing happens when there is none.
     */
    public void backLoginType(){
        Flog.d(TAG,"backLoginType");
        BaseLoginStrategy baseLoginStrategy = LoginPanelController.getInstance().peekSecondLoginViewType();
        if(baseLoginStrategy != null){
            baseLoginStrategy.createLoginView();
        }
    }

    private void updateProtocol(BaseLoginStrategy mainAuthLoginType){
        SpannableString protocol = null;
        // Quick-phone always starts unchecked with its own protocol text, while other strategies
        // restore the remembered state and the default policy text.
        if(mainAuthLoginType instanceof PhoneQuickLoginStrategy){
            mKSPrivacyAgreementView.setCheckState(false);
            protocol = ((PhoneQuickLoginStrategy)mainAuthLoginType).getPrivacyProtocol();
        }else{
            mKSPrivacyAgreementView.setCheckState(mInputPhonePrivacyChecked);
            Flog.v(TAG,"updateProtocol mInputPhonePrivacyChecked:"+mInputPhonePrivacyChecked);
            protocol = mKSPrivacyAgreementView.getDefaultPolicy();
        }
        Flog.d(TAG,"updateProtocol loginType="+mainAuthLoginType.getLoginType().value());
        // A null protocol keeps whatever text the agreement view already shows.
        if(protocol != null){
            mKSPrivacyAgreementView.setPrivacyText(protocol);
        }
    }

    /**
     * Gates a login action on the agreement. If the view is visible and unchecked, a tip dialog is
     * shown, and confirming it flips the box (unchecked to checked) before continuing. A GONE
     * agreement counts as accepted; an INVISIBLE one still prompts.
     */
    public void isCheckPrivacy(final PrivacyCheckLoginListener loginListener){
        if(mKSPrivacyAgreementView!= null && mKSPrivacyAgreementView.getVisibility() != View.GONE && !mKSPrivacyAgreementView.isChecked()){
            PrivacyTipDialogView.show(getActivity(),mKSPrivacyAgreementView.getPrivacyText(),()->{
                boolean isCheck = mKSPrivacyAgreementView.isChecked();
                mKSPrivacyAgreementView.setCheckState(!isCheck);
                loginListener.onPositiveClick();
            });
        }else{
            loginListener.onPositiveClick();
        }
    }

    public void setPrivacyChecked(boolean isCheck){
        if(mKSPrivacyAgreementView == null){
            return;
        }
        mKSPrivacyAgreementView.setCheckState(isCheck);
    }

    /**
     * Only acts while the history strategy is main. An empty or null history list falls back to
     * the previous strategy; otherwise the list is reloaded and its first entry is selected.
     */
    public void refreshHistoryAccounts(){
        Flog.d(TAG,"refreshHistoryAccounts");
        if(mMainAuthLogin instanceof HistoryAccountLoginStrategy){
            List<AccountHistoryBean> accountHistoryList = HistoryLoginPresenter.getInstance().getLoginAccountInfo();
            if(null == accountHistoryList || accountHistoryList.isEmpty()){
                backLoginType();
            }else{
                ((HistoryAccountLoginStrategy)mMainAuthLogin).updateAccountHistoryBeanList(accountHistoryList);
                ((HistoryAccountLoginStrategy)mMainAuthLogin).updateLoginBean(accountHistoryList.get(0));
            }
        }
    }

    @Override
    protected String groupId() {
        return "login";
    }

    @Override
    protected String viewId() {
        return "ks_login";
    }

    @Override
    public void finish() {
        KSReport.loginReport("allin_sdk_login_popup_dismiss",null);
        LoginPanelController.getInstance().clear();
        LoginStrategyFactory.clearCache();
        super.finish();
    }

    /**
     * Joins the non-empty values of the supported types with commas; for example, types with
     * values a and b give "a,b". It sends them with loginActionType "0" at most once, and not at
     * all while the set is empty.
     */
    private void reportSupportLoginType(){
        Set<LoginType> supportLoginTypes = LoginPanelController.getInstance().getSupportLoginType();
        if(supportLoginTypes.size()>0 && !mReportSupportLoginTypeStatics){
            final HashMap<String, Object> map = new HashMap<>();
            StringBuilder sb = new StringBuilder();
            for (LoginType loginType:supportLoginTypes) {
                if(!TextUtils.isEmpty(loginType.value())){
                    sb.append(loginType.value());
                    sb.append(",");
                }
            }
            // Any appended value adds at least two characters, so the trailing comma is always
            // removed; an empty builder stays "".
            if(sb.length() > 1){
                sb.deleteCharAt(sb.length() - 1);
            }
            map.put("loginType", sb.toString());

            String loginActionType = String.valueOf(0);

            map.put("loginActionType",loginActionType);
            KSReport.loginReport("allin_sdk_login_popup_show",map);
            mReportSupportLoginTypeStatics = true;
        }
    }


    /**
     * Hidden for the MORE strategy; otherwise shown, and a null bitmap leaves whatever image the
     * view already had.
     */
    private void handleLoginLogoImage() {
        if(mMainAuthLogin instanceof  MoreLoginStrategy){
            logoIV.setVisibility(View.GONE);
        }else{
            logoIV.setVisibility(View.VISIBLE);
            Bitmap bitmap = BrandLogoUtil.loadImage();
            if(bitmap !=null) {
                logoIV.setImageBitmap(bitmap);
            }

        }
    }


    public BaseLoginStrategy getMainLoginStrategy(){
        return mMainAuthLogin;
    }

    /**
     * Strategies get this listener only when they are shown or listed afterwards, so it should be
     * set before the controller starts creating views.
     */
    public void setAuthLoginResultListener(AuthLoginResultListener authLoginResultListener){
        this.mAuthLoginResultListener = authLoginResultListener;
    }

}
