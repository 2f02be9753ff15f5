/*
 * Base class that a channel platform adapter extends. It holds default answers for capability
 * queries, empty hooks for account and game actions, and shared logic for product lists, exit and
 * the back key. getProductList decides whether the game needs an answer, may serve a cached list
 * and checks login. It then chains the ProductListManager server request, the
 * getChannelProductList hook and a merge, and caches the game-facing JSON. exit() and onKeyDown
 * send the back key to the exit view or to PlatformWrapperExternal, and results reach the game
 * through PlatformCallback.
 */
package com.teltatra.sdk.allin.platform;

import android.content.Context;
import android.view.KeyEvent;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.data.ChannelRealNameData;
import com.teltatra.sdk.allin.core.monitor.Unmonitorable;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;
import com.teltatra.sdk.allin.platform.allin.PlatformManager;
import com.teltatra.sdk.allin.platform.allin.ProductListManager;
import com.teltatra.sdk.allin.platform.allin.beans.ChannelProductDetail;
import com.teltatra.sdk.allin.platform.allin.beans.InternalProductDetail;
import com.teltatra.sdk.allin.platform.allin.pay.PayModel;
import com.teltatra.sdk.allin.platform.bean.GameProductDetail;
import com.teltatra.sdk.allin.platform.listener.ICallback;
import com.teltatra.sdk.allin.platform.listener.OnChannelOrderExtraDataCallback;
import com.teltatra.sdk.allin.platform.listener.OnChannelProductListCallback;
import com.teltatra.sdk.allin.platform.view.PlatformViewHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlatformTemplate extends WrapperLifecycleTemplate {
    private static final String TAG = "PlatformTemplate";
    /**
     * 退出是否显示allin的view 可以自定义
     */
    public boolean showAllinExitDialog = false;
    /**
     * Switch set by the game and read by onKeyDown. It is true by default and changes only when
     * setUseAllinExitDialog receives a Boolean. showAllinExitDialog above starts false, and exit()
     * sets it to true.
     */
    public boolean useAllinExitDialog = true;

    //////////////////// LifeCycle Methods Start ////////////////////
    @Override
    public void attachBaseContext(Context context, String platArgs) {
        // Stores the subclass's version in AllinDataManager; an override that skips super leaves
        // it unset.
        AllinDataManager.getInstance().setPlatformVersion(getPlatformVersion());
    }

    public void appOnCreate(Context context) {
    }

    //////////////////// LifeCycle Methods End ////////////////////

    /**
     * 获取渠道平台的名字
     *
     * @return
     */
    public abstract String getPlatformName();

    /**
     * 获取平台版本信息
     *
     * @return
     */
    public abstract String getPlatformVersion();

    /**
     * 初始化SDK
     */
    public void init() {
    }

    /**
     * 设置游戏语言
     *
     * @param params
     */
    public void setLang(Map<String, Object> params) {
    }

    /**
     * 判断平台是否有用户中心
     *
     * @param params
     * @return
     */
    public boolean hasUserCenter(Map<String, Object> params) {
        // Default capability answers: no user center, help center, store or app review, while
        // logout is available.
        return false;
    }

    /**
     * 判断平台是否有登出功能 默认都有
     *
     * @param params
     * @return true:有登出功能
     */
    public boolean hasLogout(Map<String, Object> params) {
        return true;
    }

    /**
     * 获取渠道平台帮助中心数据
     *
     * @param params
     * @return
     */
    public boolean hasHelpCenter(Map<String, Object> params) {
        return false;
    }

    /**
     * 打开平台用户中心界面
     *
     * @param params
     */
    public void openUserCenter(Map<String, Object> params) {
    }

    /**
     * 显示渠道平台帮助中心界面
     *
     * @param params
     */
    public void openHelpCenter(Map<String, Object> params) {
    }


    /**
     * 登录渠道平台
     *
     * @param params
     */
    public void login(Map<String, Object> params) {
        // The base only reports the login call; a subclass that overrides login without calling
        // super skips this report.
        PlatformReport.reportCallLogin();
    }

    /**
     * 退出登录
     */
    public void logout() {
    }

    /**
     * 注销用户并删除用户所有数据。
     *
     * @param params
     */
    public void logoffAccount(Map<String, Object> params) {
    }

    /**
     * 显示账号管理界面
     *
     * @param params
     */
    public void showAccountManager(Map<String, Object> params) {
    }


    /**
     * 绑定一个渠道账号
     *
     * @param params
     */
    public void bindAccount(Map<String, Object> params) {
    }

    /**
     * 删除绑定渠道的账户
     *
     * @param params
     */
    public void unbindAccount(Map<String, Object> params) {

    }

    /**
     * 判断当前平台下，应用商店功能是否可用
     *
     * @param params
     * @return
     */
    public boolean openStoreEnable(Map<String, Object> params) {
        return false;
    }

    /**
     * 打开应用商店。
     *
     * @param params
     */
    public void openStore(Map<String, Object> params) {
    }

    /**
     * 是否支持评论。
     *
     * @param params
     * @return
     */
    public boolean isSupportAppReview(Map<String, Object> params) {
        return false;
    }

    /**************************START***********************业务相关接口*****************************************/

    /**
     * 支付
     *
     * @param payModel
     */
    public void pay(final PayModel payModel) {
        //do nothing
    }


    /**
     * 获取商品列表回调
     */
    public void getProductList(Map<String, Object> params) {
        // needCallback says whether the game expects an answer, and only calls not marked from
        // "sdk" can set it.
        boolean needCallback = false;//是否需要callback到游戏
        boolean fromSdk = false;//调用来源
        // Calls with from="sdk", such as the one PlatformCallback makes after a successful login,
        // skip the fast-click guard, the cache reply and the login check.
        if(params != null && "sdk".equals(params.get("from"))){
            fromSdk = true;
        }
        if (!fromSdk) {
            // Repeated game calls within the fast-click window are dropped without any callback.
            if (SingleClickUtils.isFastClick("platform", "getProductList")) {
                Flog.d(TAG, "violent click getProductList");
                return;
            }
            Flog.i(TAG, "getProductList");
            PlatformReport.payReport("allin_sdk_pay_productdetails_call", null);
            needCallback = true;

            // A non-empty cached list answers the game at once. needCallback then goes back to
            // false, but the request below still runs and refreshes the cache silently.
            JSONObject jsonObject = ProductListManager.getInstance().getCacheProductListData();
            if (jsonObject != null && jsonObject.length() > 0) {
                PlatformCallback.getInstance().getProductListCallback(PlatformCode.CODE_SUCCESS, "success", jsonObject);
                needCallback = false;
            }
        }

        Flog.d(TAG, "getProductList from "
                + (fromSdk ? "sdk" : "game")
                + " and need callback = " + needCallback);
        // The logged-out check applies only to a game call that got no cache reply; silent
        // refreshes go ahead even without a login.
        if (!AllinDataManager.getInstance().isLoginSuccess() && needCallback) {
            PlatformCallback.getInstance().getProductListCallback(PlatformCode.CODE_UN_LOGIN, "user un login", null);
            return;
        }

        // Copied into a final local so that the anonymous callbacks can read it.
        final boolean finalNeedCallback = needCallback;
        getProductListWithCallback(new ICallback<List<InternalProductDetail>>() {
            @Override
            public void onSuccess(List<InternalProductDetail> rawInternalProductDetails) {
                // A null or empty merged list clears the stored product data and, if the game is
                // waiting, answers with PAY_ERROR_PRODUCT_IS_EMPTY and null data.
                if (rawInternalProductDetails == null || rawInternalProductDetails.isEmpty()) {
                    ProductListManager.getInstance().clearData();
                    if (finalNeedCallback) {
                        PlatformCallback.getInstance()
                                .getProductListCallback(PlatformCode.PAY_ERROR_PRODUCT_IS_EMPTY, "计费点配置为空，请配置计费点", null);
                    }
                    return;
                }
                callbackProductListData(rawInternalProductDetails, finalNeedCallback);
            }

            @Override
            public void onError(int code, String msg) {
                if (finalNeedCallback) {
                    // Errors are forwarded with their code only when the game is waiting; silent
                    // refreshes drop them.
                    PlatformCallback.getInstance().getProductListCallback(code, msg, null);
                }
            }
        });
    }

    /**
     * Fetches in two steps. The server list is stored in ProductListManager and handed to
     * getChannelProductList, then the channel details are merged by updateProductListData and the
     * merged list goes to the caller. A null callback is allowed and simply drops the result.
     */
    public void getProductListWithCallback(ICallback<List<InternalProductDetail>> callback) {
        ProductListManager.getInstance().requestProductList(new ICallback<List<InternalProductDetail>>() {
            @Override
            public void onSuccess(List<InternalProductDetail> rawInternalProductDetails) {
                Flog.d(TAG, "requestProductList size=" + rawInternalProductDetails.size());
                // The raw server list is stored before the channel hook runs, and the later merge
                // call passes only the channel name and details.
                ProductListManager.getInstance().setInternalProductDetails(rawInternalProductDetails);
                getChannelProductList(rawInternalProductDetails, new OnChannelProductListCallback() {
                    @Override
                    public void onSuccess(String channelName, List<ChannelProductDetail> channelProductDetails) {
                        List<InternalProductDetail> internalProductDetails = ProductListManager.getInstance()
                                .updateProductListData(channelName, channelProductDetails);
                        if (callback != null) {
                            callback.onSuccess(internalProductDetails);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            // Channel errors keep their code but get a prefix, so they can be told
                            // apart from server-list errors.
                            callback.onError(code, "get channel product list error: " + msg);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * 一些平台需要在请求AllIn服务端商品列表之前额外发起一次渠道商的商品列表请求拿到一些扩展数据，
     * 需要在游戏请求商品列表时透传给cp服务端
     *
     * @return
     */
    public Map<String, String> getChannelProductListExtraData() {
        // The base adds no channel extras and returns null.
        return null;
    }

    /**
     * Turns each detail into GameProductDetail JSON under a "products" key and caches it for later
     * getProductList calls. It answers the game only when the game is waiting. Example: two
     * details give {"products":[{...},{...}]}.
     */
    private void callbackProductListData(List<InternalProductDetail> rawInternalProductDetails, boolean finalNeedCallback) {
        JSONArray jsonArray = new JSONArray();
        for (InternalProductDetail rawDetail : rawInternalProductDetails) {
            GameProductDetail gameProductDetail = new GameProductDetail(rawDetail);
            jsonArray.put(gameProductDetail.toJSONObject());
        }

        JSONObject data = new JSONObject();
        try {
            data.put("products", jsonArray);
            // If building the object throws, the cache is not updated, but a waiting game still
            // gets whatever data was built so far.
            ProductListManager.getInstance().setCacheProductListData(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (finalNeedCallback) {
            PlatformCallback.getInstance().getProductListCallback(PlatformCode.CODE_SUCCESS, "success", data);
        }
    }

    /**
     * 在请求商品列表之前，给渠道平台的一个时机去调用渠道接口
     *
     * @param rawInternalProductDetails 内购商品详情
     * @param callback  请求结果回调
     */
    public void getChannelProductList(List<InternalProductDetail> rawInternalProductDetails, final OnChannelProductListCallback callback) {
        // The default reports success at once with no channel name or details, so the merge step
        // receives nulls. An override must call back, or the product list flow never completes.
        callback.onSuccess(null, null);
    }

    public void getChannelOrderExtraData(OnChannelOrderExtraDataCallback orderExtraDataCallback) {
        //kwai 无需透传给cp服务端的数据
        if (orderExtraDataCallback != null) {
            // Answers with null at once; a null listener is ignored.
            orderExtraDataCallback.onResult(null);
        }
    }

    /**
     * 此方法已废弃，请使用{@link #getChannelOrderExtraData(OnChannelOrderExtraDataCallback)}
     * @return
     */
    @Deprecated
    public Map<String, String> getChannelOrderExtraData() {
        return null;
    }

    /**
     * 为不同的渠道提供的一些额外参数。
     * @return
     */
    public Map<String, String> getChannelPayExtraData() {
        // The base adds no extra pay parameters and returns null.
        return null;
    }

    /**************************************END**********************************************************/

    /**************************START***********************创建角色信息******************************************/

    public void createRole(Map<String, Object> params) {
    }

    /**************************END**********************************************************/

    /**************************START***********************进入游戏信息*******************************************/

    /**
     * 进入游戏服或者上传游戏进度。
     *
     * @param gameData
     */
    public void enterGame(AllinSDKGameData gameData) {
    }

    /**
     * 委托360开放接口（360未接入）
     *
     * @param params
     */
    protected void enterGames(Map<String, Object> params) {
    }

    /**
     * 更新角色信息
     *
     * @param gameData
     */
    public void updateRoleData(AllinSDKGameData gameData) {
    }

    /**************************END**********************************************************/

    /**************************START***********************退出游戏信息*******************************************/
    public void exit() {
        // Repeated exit calls within the fast-click window are ignored, so the exit view is not
        // opened twice.
        if (SingleClickUtils.isFastClick("platform", "exit")) {
            Flog.d(TAG, "violent click exit");
            return;
        }
        Flog.i(TAG, "exit");
        //当逻辑走到我这里的时候，直接认为需要显示我们自己的view。
        showAllinExitDialog = true;
        // Shown over the game activity held by ActivityStackManager.
        PlatformViewHelper.getInstance().showExitView(ActivityStackManager.getInstance().getGameActivity());
    }

    /**************************END**********************************************************/

    /**************************START***********************获取账号信息*******************************************/

    /**
     * 获取账户信息
     *
     * @param params
     */
    public void getAccountInfo(Map<String, Object> params) {
        // Fast repeated calls are dropped with no callback; otherwise the user info request is
        // started through PlatformManager.
        if (SingleClickUtils.isFastClick("platform", "getAccountInfo")) {
            Flog.d(TAG, "violent click getAccountInfo");
            return;
        }

        Flog.i(TAG, "getAccountInfo");
        PlatformManager.INS().requestUserInfo();
    }

    /**
     * 获取同步账户信息
     *
     * @param params
     * @return
     */
    public String getAccountInfoSync(Map<String, Object> params) {
        // Builds the answer from stored user data, and the extension field is removed so it is not
        // returned to the game.
        JSONObject resultJson = AllinDataManager.getInstance().getUserData().toJSON();
        if (resultJson.has("extension")) {
            resultJson.remove("extension");
        }
        ChannelRealNameData realNameData = AllinDataManager.getInstance().getChannelRealNameData();
        // When channel real-name data exists, its certificated and adult flags replace the values
        // from the user data.
        if (realNameData != null) {
            try {
                resultJson.put("certificated", realNameData.isCertificated());
                resultJson.put("adult", realNameData.isAdult());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Flog.d(TAG, "getAccountInfoSync ==> " + resultJson);
        return resultJson.toString();
    }

    /**************************END**********************************************************/

    /**************************START**********************其他************************************************/

    /**
     * 设置退出时是否使用Allin的view。
     *
     * @param params
     */
    public void setUseAllinExitDialog(Map<String, Object> params) {
        // Null params, or a useAllinExit value that is missing or not a Boolean, leave the current
        // setting unchanged.
        if (params == null) {
            return;
        }
        Object useAllinExit = params.get("useAllinExit");
        if (useAllinExit instanceof Boolean) {
            useAllinExitDialog = (boolean) useAllinExit;
        }
    }

    /**
     * 自定义的按键处理。
     *
     * @param params
     * @return
     */
    @Unmonitorable
    public boolean onKeyDown(Map<String, Object> params) {
        // Returns true when the key is handled here and false to let the caller handle it. Only an
        // Integer back-key code is acted on.
        if (params == null) {
            return false;
        }
        Object keyCode = params.get("keyCode");
        Flog.d(TAG, "start onKeyDown keyCode=" + keyCode);
        // 处理退出
        if (keyCode instanceof Integer && ((int) keyCode) == KeyEvent.KEYCODE_BACK) {
            // 如果当前显示了view在前端，那么先关掉view。
            if (KwaiFrameViewManager.getInstance().handleBackPressed()) {
                // An open SDK frame view takes the back press first and is closed instead of exit
                // starting.
                return true;
            }
            // 没有处理，进入拉起我们自己的退出界面。
            // 如果可以使用allin退出弹窗，走allin的退出弹窗。
            if (useAllinExitDialog) {
                // With the SDK exit dialog enabled, back goes through the public exit entry. When
                // it is disabled, false is returned and the game handles back itself.
                PlatformWrapperExternal.getInstance().exit(null);
                return true;
            }
        }
        return false;
    }
    /**************************END**********************************************************/
}
