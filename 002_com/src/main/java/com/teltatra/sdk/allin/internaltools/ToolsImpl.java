/*
 * Exposes one shared component, named "tools", whose public methods take a key-value map from the
 * wrapper layer. Each method either returns a value directly or reports a code, message and
 * optional JSON through BaseWrapperManager.wrapperCallback under the "commonComp" module. Call
 * order matters: attachBaseContext creates the scheme delegate, and init creates the info,
 * network-card and upgrade delegates, sets up downloading and icon switching, then runs an
 * automatic upgrade check and device probing on a background thread. Most getters ignore their map
 * and forward to InfoAcquireDelegate. URL, store, permission, language and screenshot methods read
 * specific keys and act on the main or last tracked activity.
 */
package com.teltatra.sdk.allin.internaltools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.FileDownloader;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.ContainerType;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.internaltools.commoninfo.InfoAcquireDelegate;
import com.teltatra.sdk.allin.internaltools.commoninfo.MediaDelegate;
import com.teltatra.sdk.allin.internaltools.commoninfo.NetworkCardDelegate;
import com.teltatra.sdk.allin.internaltools.download.DownloadDelegate;
import com.teltatra.sdk.allin.internaltools.photos.ChoosePhotosManager;
import com.teltatra.sdk.allin.internaltools.photos.interfaces.ChoosePhotosCallback;
import com.teltatra.sdk.allin.internaltools.ping.PingManager;
import com.teltatra.sdk.allin.internaltools.scheme.SchemeDelegate;
import com.teltatra.sdk.allin.internaltools.screenshot.ScreenShotCallback;
import com.teltatra.sdk.allin.internaltools.screenshot.ScreenShotEventDispatcher;
import com.teltatra.sdk.allin.internaltools.screenshot.ScreenShotListenManager;
import com.teltatra.sdk.allin.internaltools.screenshot.ScreenShotListener;
import com.teltatra.sdk.allin.internaltools.switchicon.SwitchIconManager;
import com.teltatra.sdk.allin.internaltools.upgrade.ApkUtil;
import com.teltatra.sdk.allin.internaltools.upgrade.UpgradeDelegate;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.RequestParams;
import com.teltatra.sdk.allin.plugin.permission.callback.OnRequestPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.SinglePermissionResult;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.ForwardSettingsCallback;
import com.teltatra.sdk.allin.plugin.simulator_checker.SimulatorChecker;
import com.teltatra.sdk.allin.plugin.skin_loader.SkinManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tools 组件入口.
 */
public class ToolsImpl extends CommonCompTemplate {

    /**
     * Log tag for the Flog calls in this class; setAppLanguage logs under getName() instead.
     */
    private static final String TAG = "ToolsImpl";

    /**
     * android 手机
     */
    public static final int PLATFORM_ANDROID_PHONE = 1;
    /**
     * android pad
     */
    public static final int PLATFORM_ANDROID_PAD = 2;

    /**
     * Language codes that setAppLanguage accepts in the overseas environment. Matching uses
     * List.contains, so it is exact and case-sensitive: "zh-TW" passes, but "zh-tw" or "EN" is
     * rejected with code 20061.
     */
    private static final List<String> SUPPORTED_LANGUAGE_LIST = Arrays.asList(
            "zh", "zh-TW", "en", "fr", "de", "es", "pt", "ru", "ko", "th", "ja");

    /**
     * Created eagerly when the class loads, so getInstance returns this same object on every call.
     * The delegate fields below stay null until the lifecycle methods fill them.
     */
    private static final ToolsImpl sInstance = new ToolsImpl();

    /**
     * 信息获取
     */
    private InfoAcquireDelegate mAcquireDelegate;

    /**
     * 媒体相关能力
     */
    private MediaDelegate mMediaDelegate;

    /**
     * 网卡监测
     */
    private NetworkCardDelegate mNetworkCardDelegate;

    /**
     * schemelist
     */
    private SchemeDelegate mSchemeDelegate;

    /**
     * 升级
     */
    private UpgradeDelegate mUpgradeDelegate;

    /**
     * attachBaseContext时调用,用于初始化组件在attachBaseContext中需要的事项
     *
     * @param context context
     * @param json    配置信息
     */
    @Override
    public void attachBaseContext(Context context, String json) {
        // The raw config string is only logged; nothing here parses it.
        Flog.d(TAG, "attachBaseContext: config:" + json);
        // Created here rather than in init, so initSchemeList works as soon as attach has run.
        // onDestroy later unregisters this object as an activity lifecycle listener.
        mSchemeDelegate = new SchemeDelegate();
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static ToolsImpl getInstance() {
        // Returns the eagerly built instance. Its delegates are usable only after
        // attachBaseContext and init have run on it.
        return sInstance;
    }

    /**
     * 组件initSdk调用方法，组件可在此方法中进行初始化逻辑。
     */
    @Override
    public void init() {
        // Runs the template's own setup before this component builds its delegates.
        super.init();

        // The getters, network-card calls, startUpgrade(Map) and getPlatformId dereference these
        // fields directly, so calling them before init throws NullPointerException.
        mAcquireDelegate = new InfoAcquireDelegate();
        mNetworkCardDelegate = new NetworkCardDelegate();
        mUpgradeDelegate = new UpgradeDelegate();

        //文件下载
        FileDownloader.setup(AllinBaseManager.getInstance().getContext().getApplicationContext());

        // Initialised here so that the icon listing, switching and current-icon methods further
        // down find the manager ready.
        SwitchIconManager.getInstance().init();

        //检查版本升级
        ThreadUtil.execute(new Runnable() {
            // Runs the upgrade check and device probing on a ThreadUtil worker, so init returns
            // without waiting for them.
            @Override
            public void run() {
                // Passes true for this init-time check, while startUpgrade(Map) passes false for a
                // check the caller asks for.
                mUpgradeDelegate.startUpgrade(true);
                // Runs on the same worker after startUpgrade returns, so device probing never
                // overlaps the upgrade check started here.
                preLoadDeviceInfo();
            }
        });
    }

    /**
     * Both return values are discarded; the calls are made only for what they do inside
     * AllinSystemUtils.
     */
    private void preLoadDeviceInfo() {
        AllinSystemUtils.getCpuType();
        // GPU probing is skipped whenever SimulatorChecker reports an emulator. Otherwise it is
        // given the main activity tracked by ActivityLifeCycleManager.
        if (!SimulatorChecker.isSimulator(AllinBaseManager.getInstance().getContext())) {
            AllinSystemUtils.getGPUInfo(ActivityLifeCycleManager.ins().getMainActivity());
        }
    }

    /**
     * 初始化Webview 传入参数[key-value]
     *
     * @param parames 参数
     */
    public void initWebviewWithConfig(Map<String, Object> parames) {
        // Hands the whole map to WebViewImpl unchanged; no keys are checked here.
        WebViewImpl.initConfig(parames);
    }

    /**
     * 设置Allin内置webview的风格样式
     *
     * @param parames 参数
     */
    public void setWebViewStyle(Map<String, Object> parames) {
        // A null map is logged and ignored; no callback is sent.
        if (parames == null) {
            Flog.e(TAG, "params is null");
            return;

        }

        // Without a "style" key the global container type is left as it was.
        if (!parames.containsKey("style")) {
            Flog.e(TAG, "params is wrong, does not contain \"style\"!!!");
            return;
        }

        // Any value is converted through String.valueOf before parsing. For example, "2" or
        // Integer 2 gives 2, while "abc", Double 2.0 (text "2.0") or a null value (text "null")
        // throws NumberFormatException and leaves the default 0.
        int style = 0;
        try {
            style = Integer.parseInt(String.valueOf(parames.get("style")));
        } catch (NumberFormatException e) {
            // 解析失败时使用默认值 0
        }

        // Sets a global container type on AllinWebViewManager, which applies beyond the current
        // call.
        final ContainerType containerType = ContainerType.fromType(style);
        AllinWebViewManager.getInstance().setGlobalContainerType(containerType);

    }


    /**
     * 打开Allin内置Webview界面
     *
     * @param param 参数项 [key-value]
     */
    public void openWebviewUrl(Map<String, Object> param) {
        // Passes the map straight to WebViewImpl; any validation and error reporting happen there.
        WebViewImpl.openWebViewUrl(param);
    }

    /**
     * 关闭Allin内置Webview界面
     *
     * @param params 参数
     */
    public void closeWebview(Map<String, Object> params) {
        // Passes the map straight to WebViewImpl for closing.
        WebViewImpl.closeWebView(params);
    }

    /**
     * 初始化Webview的jsbridge,传入参数:[key-value]
     *
     * @param params 参数
     * @return 注册结果
     */
    public boolean  registerJSBridge(Map<String, Object> params) {
        // Returns whatever boolean WebViewImpl reports for the bridge registration.
        return WebViewImpl.registerJSBridge(params);
    }

    /**
     * 调用Webview的Js方法
     *
     * @param params 调用js方法的参数
     * @return 成功返回true，失败返回false
     */
    public boolean callJs(Map<String, Object> params) {
        // Returns WebViewImpl's result directly: true on success, false on failure.
        return WebViewImpl.callJs(params);
    }


    /**
     * 初始化第三方SchemeList,传入参数:[key-value]
     *
     * @param params 参数
     */
    public void initSchemeList(Map<String, Object> params) {
        // Depends on attachBaseContext having created mSchemeDelegate; before that this throws
        // NullPointerException.
        mSchemeDelegate.initSchemeList(params);
    }


    /**
     * 获取appId
     *
     * @param params 请求参数
     * @return appId
     */
    public String getAppId(Map<String, Object> params) {
        // The map is ignored; the value comes entirely from InfoAcquireDelegate.
        return mAcquireDelegate.getAppId();
    }

    /**
     * 获取渠道, 已废弃
     *
     * @param params 请求参数
     * @return channel
     */
    @Deprecated
    public String getChannel(Map<String, Object> params) {
        // getChannel, getPayChannel and getRealChannel all return the same getChannel() value from
        // the delegate.
        return mAcquireDelegate.getChannel();
    }

    /**
     * 获取支付渠道
     *
     * @param params 参数
     * @return 渠道值
     */
    public String getPayChannel(Map<String, Object> params) {
        // Same delegate value as getChannel and getRealChannel; no separate payment lookup is made
        // here.
        return mAcquireDelegate.getChannel();
    }

    /**
     * 获取真实渠道
     *
     * @param params 参数
     * @return 渠道值
     */
    public String getRealChannel(Map<String, Object> params) {
        // Same delegate value as getChannel; nothing distinguishes a "real" channel in this
        // method.
        return mAcquireDelegate.getChannel();
    }

    /**
     * 【已废弃】获取应用商店渠道
     *
     * @param params 参数
     * @return 应用商店渠道
     */
    @Deprecated
    public String getMarketChannel(Map<String, Object> params) {
        // Deprecated alias that returns the same value as getPackageChannel.
        return mAcquireDelegate.getPackageChannel();
    }

    /**
     * 获取应用商店渠道
     *
     * @param params 参数
     * @return 应用商店渠道
     */
    public String getPackageChannel(Map<String, Object> params) {
        // Store channel as reported by the delegate; the map is ignored.
        return mAcquireDelegate.getPackageChannel();
    }

    /**
     * 获取设备id
     *
     * @param params 请求参数
     * @return deviceId
     */
    public String getDeviceId(Map<String, Object> params) {
        // This and the device getters below ignore their map and return the delegate's result
        // unchanged, including any null or empty value it gives.
        return mAcquireDelegate.getDeviceId();
    }

    /**
     * 获取sim卡的Imsi标识
     *
     * @param params 请求参数
     * @return imsi
     */
    public String getImsi(Map<String, Object> params) {
        return mAcquireDelegate.getImsi();
    }

    /**
     * 获取设备标识，sim卡上对应的IMEI
     *
     * @param params 请求参数
     * @return imei
     */
    public String getImei(Map<String, Object> params) {
        return mAcquireDelegate.getImei();
    }

    /**
     * 获取sim卡的移动运营商标识
     *
     * @param params 请求参数
     * @return 运营商名称
     */
    public String getMobileOperators(Map<String, Object> params) {
        return mAcquireDelegate.getMobileOperators();
    }

    /**
     * 获取总磁盘空间大小
     *
     * @param params 请求参数
     * @return 总磁盘空间大小
     */
    public long getTotalDiskSpace(Map<String, Object> params) {
        // Size values are passed through as longs; any unit is whatever InfoAcquireDelegate uses.
        return mAcquireDelegate.getTotalDiskSpace();
    }

    /**
     * 获取可用磁盘空间
     *
     * @param params 请求参数
     * @return 可用磁盘空间大小
     */
    public long getFreeDiskSpace(Map<String, Object> params) {
        return mAcquireDelegate.getFreeDiskSpace();
    }

    /**
     * 获取总内存大小
     *
     * @param params 请求参数
     * @return 总内存大小
     */
    public long getTotalMemory(Map<String, Object> params) {
        return mAcquireDelegate.getTotalMemory();
    }

    /**
     * 获取APP内存大小
     *
     * @param params 请求参数
     * @return APP内存大小
     */
    public long getAppMemory(Map<String, Object> params) {
        return mAcquireDelegate.getAppMemory();
    }

    /**
     * 获取可用内存大小
     *
     * @param params 请求参数
     * @return 可用内存大小
     */
    public long getFreeMemory(Map<String, Object> params) {
        return mAcquireDelegate.getFreeMemory();
    }

    /**
     * 获取设备型号
     *
     * @param params 请求参数
     * @return 设备型号
     */
    public String getDeviceType(Map<String, Object> params) {
        return mAcquireDelegate.getDeviceType();
    }

    /**
     * 获取CPU名称
     *
     * @param params 请求参数
     * @return CPU名称
     */
    public String getCPUName(Map<String, Object> params) {
        return mAcquireDelegate.getCPUName();
    }

    /**
     * 获取CPU规格
     *
     * @param params 请求参数
     * @return CPU规格
     */
    public String getCPUType(Map<String, Object> params) {
        return mAcquireDelegate.getCPUType();
    }

    /**
     * 获取GPU规格
     *
     * @param params 请求参数
     * @return GPU规格
     */
    public String getGPUType(Map<String, Object> params) {
        return mAcquireDelegate.getGPUType();
    }

    /**
     * 获取CPU使用率
     *
     * @param params 请求参数
     * @return CPU使用率
     */
    public float getCPUUsage(Map<String, Object> params) {
        // Returned as the delegate's float with no scaling applied here.
        return mAcquireDelegate.getCPUUsage();
    }

    /**
     * 获取屏幕分辨率
     *
     * @param params 请求参数
     * @return 屏幕分辨率
     */
    public String getScreenResolution(Map<String, Object> params) {
        return mAcquireDelegate.getScreenResolution();
    }

    /**
     * 获取操作系统版本名称和版本号
     *
     * @param params 请求参数
     * @return 操作系统版本名称和版本号
     */
    public String getSystemVersion(Map<String, Object> params) {
        return mAcquireDelegate.getSystemVersion();
    }

    /**
     * 识别是否为root设备
     *
     * @param params 请求参数
     * @return 是否为root设备
     */
    public boolean isRoot(Map<String, Object> params) {
        return mAcquireDelegate.isRoot();
    }

    /**
     * 获取设备架构
     *
     * @param params 请求参数
     * @return 设备架构
     */
    public String getDeviceArch(Map<String, Object> params) {
        return mAcquireDelegate.getDeviceArch();
    }

    /**
     * 设备是否为64位
     *
     * @param params 请求参数
     * @return 设备是否为64位
     */
    public boolean is64bitArch(Map<String, Object> params) {
        return mAcquireDelegate.is64bitArch();
    }

    /**
     * 识别是否为x86设备
     *
     * @param params 请求参数
     * @return 是否为x86设备
     */
    public boolean isX86Arch(Map<String, Object> params) {
        return mAcquireDelegate.isX86Arch();
    }

    /**
     * 识别是否为模拟器
     *
     * @param params 请求参数
     * @return 是否为模拟器
     */
    public boolean isEmulator(Map<String, Object> params) {
        // getPlatformId also uses this same delegate check to decide the platform id.
        return mAcquireDelegate.isEmulator();
    }

    /**
     * 识别模拟器品牌，返回模拟器名称
     *
     * @param params 请求参数
     * @return 模拟器名称
     */
    public String getEmulatorBrands(Map<String, Object> params) {
        return mAcquireDelegate.getEmulatorBrands();
    }

    /**
     * 检查通知授权状态
     *
     * @param params 请求参数
     * @return 布尔值, true - 通知授权, false - 未授权通知
     */
    public boolean isNotificationEnable(Map<String, Object> params) {
        return mAcquireDelegate.isNotificationEnable();
    }

    /**
     * 获取位置信息
     *
     * @param params 请求参数
     */
    public void getLocation(Map<String, Object> params) {
        // Returns nothing; how the location is delivered is left to InfoAcquireDelegate.
        mAcquireDelegate.getLocation();
    }

    /**
     * 获取AllinSDK测试编号
     */
    public String getTestId(Map<String, Object> params) {
        return mAcquireDelegate.getTestId();
    }


    /**
     * 保存图片到相册
     *
     * @param params 要保存的图片, 包含的key是:filePath, 对应的value是: 要保存图片的路径。
     */
    public void saveImageToAlbum(Map<String, Object> params) {
        // Created lazily on the first save, which is why onDestroy null-checks it before
        // unregistering.
        if (mMediaDelegate == null) {
            mMediaDelegate = new MediaDelegate();
        }

        // Passes the raw "filePath" value, which is null when the key is absent. A null map throws
        // NullPointerException here.
        mMediaDelegate.saveImageToAlbum(params.get("filePath"));
    }


    /**
     * 网卡监测
     *
     * @param params 参数
     */
    public void monitorNetworkCardState(Map<String, Object> params) {
        // Uses the delegate built in init and forwards the whole map.
        mNetworkCardDelegate.monitorNetworkCardState(params);
    }

    /**
     * 读取网卡状态
     *
     * @param params 参数
     */
    public void readNetworkCardState(Map<String, Object> params) {
        mNetworkCardDelegate.readNetworkCardState(params);
    }

    /**
     * 网卡绑定
     *
     * @param params 参数
     */
    public void bindNetworkCard(Map<String, Object> params) {
        mNetworkCardDelegate.bindNetworkCard(params);
    }

    /**
     * 开始下载
     *
     * @param params 下载需要的Map
     */
    public void startDownload(Map<String, Object> params) {
        // DownloadDelegate is used statically, so downloads hold no state on this instance.
        DownloadDelegate.startDownload(params);
    }

    /**
     * 取消下载
     *
     * @param params 参数
     */
    public void cancelDownload(Map<String, Object> params) {
        // The map is ignored; cancelDownload takes no arguments.
        DownloadDelegate.cancelDownload();
    }

    /**
     * 根据下载路径拉起安装程序安装apk
     *
     * @param params 安装apk所需要的参数
     */
    public void installApk(Map<String, Object> params) {
        // A missing or null "apkFilePath" becomes "", which yields a File with an empty path
        // rather than an early return.
        Object path = params.get("apkFilePath");
        String filePath = path == null ? "" : path.toString();
        // Installation is launched from the main activity tracked by ActivityLifeCycleManager.
        ApkUtil.installApk(ActivityLifeCycleManager.ins().getMainActivity(), new File(filePath));
    }

    /**
     * 打开应用市场
     *
     * @param params 参数
     * @return 是否打开成功
     */
    @Deprecated
    public boolean openAppStore(Map<String, Object> params) {
        // The list check uses contains, so it is case-sensitive. Only exact lowercase channel
        // names get in, even though the branches below compare ignoring case. Any other channel
        // returns false without launching.
        String channel = AllinDataManager.getInstance().getChannel();
        List<String> supportedChannnelList = Arrays.asList("huawei", "vivo", "oppo", "honor", "ysdk");
        boolean openResult = false;
        try {
            if (supportedChannnelList.contains(channel)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A market details URI for this app's package; setPackage below limits which
                // installed store app may handle it.
                Uri contentUrl = Uri.parse("market://details?id=" + AllinSystemUtils.getPackageName());
                intent.setData(contentUrl);
                if ("huawei".equalsIgnoreCase(channel)) {
                    intent.setPackage("com.huawei.appmarket");
                } else if ("vivo".equalsIgnoreCase(channel)) {
                    intent.setPackage("com.bbk.appstore");
                } else if ("oppo".equalsIgnoreCase(channel)) {
                    // For "oppo", the first store package is used when installed, otherwise the
                    // second.
                    if (ApkUtil.isAppInstalled(AllinBaseManager.getInstance().getContext(),
                            "com.heytap.market")) {
                        intent.setPackage("com.heytap.market");
                    } else {
                        intent.setPackage("com.oppo.market");
                    }
                } else if ("honor".equalsIgnoreCase(channel)) {
                    intent.setPackage("com.hihonor.appmarket");
                } else if ("ysdk".equalsIgnoreCase(channel)) {
                    intent.setPackage("com.tencent.android.qqdownloader");
                }
                // If no activity resolves the intent or the main activity is null, the exception
                // is caught and the method returns false.
                ActivityLifeCycleManager.ins().getMainActivity().startActivity(intent);
                openResult = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openResult;
    }

    /**
     * 拉起系统浏览器如果没有浏览器则返回false
     *
     * @param params url
     * @return 结果
     */
    public boolean openSystemBrowser(Map<String, Object> params) {
        // Only a String "url" is opened; any other type or a missing key returns false. A null map
        // throws.
        Object url = params.get("url");
        if (url instanceof String) {
            return ApkUtil.openExternalBrowser(url.toString());
        }
        return false;
    }

    /**
     * 监听组件销毁
     */
    @Override
    public void onDestroy() {
        // Runs the template teardown first, then unregisters the delegates that act as activity
        // lifecycle listeners.
        super.onDestroy();
        // mMediaDelegate exists only if saveImageToAlbum was called, so it may be null here.
        if (mMediaDelegate != null) {
            ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(mMediaDelegate);
        }

        if (mSchemeDelegate != null) {
            ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(mSchemeDelegate);
        }
    }

    /**
     * 权限流程
     *
     * @param params 参数
     */
    public void requestPermission(Map<String, Object> params) {

        // The request runs against the last tracked activity, with the SDK's own dialog turned
        // off. The caller's map is forwarded as extra params.
        AllinPermission.requestPermission(new RequestParams(ActivityLifeCycleManager.ins().getLastActivity())
                .useSdkDialog(false)
                .setExtraParams(params)
                .setRequestPermissionCallback(new OnRequestPermissionCallback() {
                    @Override
                    public void onSinglePermission(SinglePermissionResult result) {
                        // Each permission's outcome arrives in its own callback, so one request
                        // can produce several requestPermission callbacks.
                        int code = result.code;
                        String msg = result.msg;
                        String permission = result.permission;
                        boolean granted = result.isGranted;
                        boolean permanentDenied = result.isPermanentDenied;

                        // The result is packed as JSON with the permission name, whether it was
                        // granted, and whether it is permanently denied.
                        JSONObject data = new JSONObject();
                        try {
                            data.put("permission", permission);
                            data.put("granted", granted);
                            data.put("permanentDenied", permanentDenied);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The result's own code and message are passed through unchanged, with the
                        // JSON as data.
                        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "requestPermission",
                                code, msg, data);

                    }
                }));


    }

    /**
     * 查询应用是否获取权限
     *
     * @param params 参数
     */
    public void isPermissionGranted(Map<String, Object> params) {
        // The permission stays "" when the key is absent. It also stays "" when the value is not a
        // String, because the ClassCastException is caught and only printed.
        String permission = "";
        if (params.containsKey("permission")) {
            try {
                permission = (String) params.get("permission");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Checked against the last tracked activity. The answer goes out through the callback,
        // since this method returns nothing.
        boolean granted = AllinPermission.isGranted(ActivityLifeCycleManager.ins().getLastActivity(), permission);
        JSONObject data = new JSONObject();
        try {
            data.put("permission", permission);
            data.put("granted", granted);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Code 1 is reported whether or not the permission is granted; the outcome is carried only
        // in data.granted.
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "isPermissionGranted",
                1, "", data);
    }

    /**
     * 启动应用详情设置去设置权限
     *
     * @param params 参数
     */
    public void forwardToSettings(Map<String, Object> params) {
        // Passes null for the second argument and an empty result callback, so the open success
        // and fail lists are discarded.
        AllinPermission.forwardToSettings(ActivityLifeCycleManager.ins().getLastActivity(), null, new ForwardSettingsCallback() {
            @Override
            public void onResult(List<String> openSuccessList, List<String> openFailList) {

            }
        });

        // Success is reported right after the call, without waiting for onResult.
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "forwardToSettings",
                1, "", new JSONObject());
    }

    /**
     * 获取设备平台类型
     *
     * @param params 参数
     * @return 平台id
     */
    public int getPlatformId(Map<String, Object> params) {
        // The emulator check comes first, so an emulator gets PLATFORM_ANDROID_PHONE (1) even if
        // DeviceUtil would classify it as a pad. Only a real device with isPad true gets 2.
        if (mAcquireDelegate.isEmulator()) {
            return PLATFORM_ANDROID_PHONE;
        } else if (DeviceUtil.isPad(AllinBaseManager.getInstance().getContext())) {
            return PLATFORM_ANDROID_PAD;
        } else {
            return PLATFORM_ANDROID_PHONE;
        }
    }

    /**
     * 设置应用语言
     *
     * @param params 参数
     */
    public void setAppLanguage(Map<String, Object> params) {
        // A null map gets callback code 20060 and returns without touching the language.
        if (params == null) {
            Flog.e(getName(), "setAppLanguage params is null");
            callbackSetLanguage(20060, "setAppLanguage params is null");
            return;
        }
        // A missing key or non-String value falls to the else branch and also gets code 20060.
        Object lang = params.get("language");
        if (lang instanceof String) {
            String language = (String) lang;
            if (TextUtils.isEmpty(language)) {
                callbackSetLanguage(20060, "setAppLanguage params language is empty");
                return;
            }
            // 不支持的语言(国内不支持语言设置)
            boolean supportLang = false;
            // Overseas, any code in SUPPORTED_LANGUAGE_LIST is allowed; elsewhere only "zh". For
            // example, "en" is rejected there with 20061.
            if (AllinDataManager.getInstance().isOverseaEnv()) {
                supportLang = SUPPORTED_LANGUAGE_LIST.contains(language);
            } else {
                supportLang = "zh".equals(language);
            }
            if (!supportLang) {
                callbackSetLanguage(20061, "sdk not support language:" + language);
                return;
            }
            // The language is applied through the last tracked activity.
            Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
            try {
                // The language is applied first, then saved to MMKV, then success is reported. If
                // the save throws, the new language is already applied but code 20063 is sent with
                // the exception message.
                LanguageUtil.setAppLanguage(activity, language);
                MMKVUtils.saveString("allin_sdk_game_config", "allin_sdk_language", language);
                callbackSetLanguage(1, "success");
            } catch (Exception e) {
                callbackSetLanguage(20063, e.getMessage());
            }
        } else {
            callbackSetLanguage(20060, "setAppLanguage params is not string");
        }
    }

    /**
     * All setAppLanguage outcomes go through this helper with null data.
     */
    private void callbackSetLanguage(int code, String msg) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "setAppLanguage",
                code, msg, null);
    }

    /**
     * 获取应用语言
     *
     * @param params 参数
     * @return 应用语言
     */
    public String getAppLanguage(Map<String, Object> params) {
        // Outside the overseas environment this returns "zh" without reading LanguageUtil,
        // matching the "zh"-only rule in setAppLanguage.
        if (AllinDataManager.getInstance().isOverseaEnv()) {
            return LanguageUtil.getAppLanguage();
        } else {
            return "zh";
        }
    }


    /**
     * 版本更新
     *
     * @param params 参数配置
     */
    public void startUpgrade(Map<String, Object> params) {
        // Passes false, unlike the true used by the background check in init; the map is ignored.
        mUpgradeDelegate.startUpgrade(false);
    }


    /**
     * 跳转到对应应用商店
     *
     * @param params  参数配置
     */
    public void jumpAppstoreDetailUrl(Map<String, Object> params) {
        //应用商店, 打开应用详情
        Activity currentActivity = ActivityLifeCycleManager.ins().getMainActivity();
        // The channel must exactly match a list entry, case included; otherwise 20108 "unsupported
        // channel" is sent and no intent is built.
        String channel = AllinDataManager.getInstance().getChannel();
        List<String> paramSupportChannelList = Arrays.asList("huawei", "vivo", "oppo", "honor", "ysdk", "google", "ksoppo", "ks");
        if (!paramSupportChannelList.contains(channel)) {
            BaseWrapperManager.getInstance().wrapperCallback("commonComp", "jumpAppstoreDetailUrl",
                    20108, "不支持的渠道", null);
            return;
        }
        Object outAppstoreUrl = params.get("appstoreUrl");
        // The "ks" channel has no store package and depends on a caller-supplied "appstoreUrl", so
        // a null value is rejected before building the intent.
        if ("ks".equalsIgnoreCase(channel) && outAppstoreUrl == null) {
            BaseWrapperManager.getInstance().wrapperCallback("commonComp", "jumpAppstoreDetailUrl",
                    20108, "ks 二级渠道跳转 appstoreUrl 不能为空", null);
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The default market URI is replaced for "ks" by the caller's URL. "ks" sets no
            // package, so any app that handles that URL may open it.
            Uri contentUrl = Uri.parse("market://details?id=" + AllinSystemUtils.getPackageName());
            intent.setData(contentUrl);
            if ("huawei".equalsIgnoreCase(channel)) {
                intent.setPackage("com.huawei.appmarket");
            } else if ("vivo".equalsIgnoreCase(channel)) {
                intent.setPackage("com.bbk.appstore");
            } else if ("oppo".equalsIgnoreCase(channel) || "ksoppo".equalsIgnoreCase(channel)) {
                if (ApkUtil.isAppInstalled(AllinBaseManager.getInstance().getContext(),
                        "com.heytap.market")) {
                    intent.setPackage("com.heytap.market");
                } else {
                    intent.setPackage("com.oppo.market");
                }
            } else if ("honor".equalsIgnoreCase(channel)) {
                intent.setPackage("com.hihonor.appmarket");
            } else if ("ysdk".equalsIgnoreCase(channel)) {
                intent.setPackage("com.tencent.android.qqdownloader");
            } else if ("google".equalsIgnoreCase(channel)) {
                intent.setPackage("com.android.vending");
            } else if ("ks".equalsIgnoreCase(channel)) {
                // A non-String "appstoreUrl" throws ClassCastException here, which the catch turns
                // into 20108.
                intent.setData(Uri.parse((String) outAppstoreUrl));
            }
            // A null main activity or an unresolved intent throws, and is reported as 20108 with
            // the exception message instead of success.
            currentActivity.startActivity(intent);
            BaseWrapperManager.getInstance().wrapperCallback("commonComp", "jumpAppstoreDetailUrl",
                    1, "success", null);
        } catch (Exception e) {
            BaseWrapperManager.getInstance().wrapperCallback("commonComp", "jumpAppstoreDetailUrl",
                    20108, "打开应用商店失败 " + e.getMessage(), null);
        }
    }

    /**
     * 开始监听截屏事件
     *
     * @param params 参数
     */
    public void startScreenShotListener(Map<String, Object> params) {
        // Listening starts before the dispatcher callback is registered. Both classes are reached
        // through newInstance() as the code stands.
        ScreenShotListenManager.newInstance().startListen();
        ScreenShotEventDispatcher.newInstance()
                .setScreenShotConfigListener(new ScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        Flog.d(TAG, "startScreenShotListener onShot filePath:" + imagePath);
                        // Each shot reports code 1 with null data; the image path is only logged,
                        // not passed to the caller.
                        ScreenShotCallback.onShotCallback(1, "触发了SDK截屏事件监听", null);
                    }
                });

    }

    /**
     * 取消监听截屏事件
     *
     * @param params 参数
     */
    public void stopScreenShotListener(Map<String, Object> params) {
        // Stops the listen manager and clears the dispatcher's listener, in the reverse of
        // startScreenShotListener's order.
        ScreenShotListenManager.newInstance().stopListen();
        ScreenShotEventDispatcher.newInstance().stopScreenShotConfigListener();
    }

    /**
     * 从相册获取图片
     *
     * @param params 参数
     */
    public void choosePhotos(Map<String, Object> params) {
        // The manager's code, message and data are forwarded unchanged to the choosePhotos
        // callback.
        ChoosePhotosManager.getInstance().choosePhotos(params, new ChoosePhotosCallback() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                BaseWrapperManager.getInstance().wrapperCallback("commonComp", "choosePhotos",
                        code, msg, data);
            }
        });

    }

    /**
     * Returns the ping result as JSON text, or "" when PingManager gives null.
     */
    public String pingSync(Map<String, Object> params) {
        JSONObject result = PingManager.getInstance().pingSync(params);
        return (result != null) ? result.toString() : "";
    }

    /**
     * Results are produced inside PingManager; nothing is returned or called back here.
     */
    public void pingAsync(Map<String, Object> params) {
        PingManager.getInstance().pingAsync(params);
    }

    /**
     * The manager's icon list is wrapped as a JSONArray under "appIcons".
     */
    public void getSupportedAppIcons(Map<String, Object> params) {
        List<String> icons = SwitchIconManager.getInstance().getSupportedAppIcons();
        JSONObject data = new JSONObject();
        JSONArray array = new JSONArray(icons);
        try {
            data.put("appIcons", array);
        } catch (JSONException e) {
            Flog.e(TAG, "getSupportedAppIcons: " + e.getMessage(), e);
        }

        // Code 1 is sent even if putting the array failed, in which case data is an empty object.
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "getSupportedAppIcons",
                1, "success", data);
    }

    /**
     * The manager's code and message are forwarded with null data.
     */
    public void switchAppIcon(Map<String, Object> params) {
        SwitchIconManager.getInstance().switchAppIcon(params,
                new SwitchIconManager.OnSwitchIconCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "switchAppIcon",
                                code, msg, null);
                    }
                });
    }

    /**
     * Returns the manager's current icon name as is.
     */
    public String getCurrentAppIcon(Map<String, Object> params) {
        return SwitchIconManager.getInstance().getCurrentAppIcon();
    }

    /**
     * The default is enabled; only a real Boolean under "enable" changes it. For example, the
     * String "false" or a missing key still enables skins.
     */
    public void enableDynamicSkin(Map<String, Object> params) {
        boolean enable = true;
        try {
            if (params.containsKey("enable") && (params.get("enable") instanceof Boolean)) {
                enable = (Boolean) params.get("enable");
            }
        } catch (Exception e) {
            Flog.e(TAG, "enableDynamicSkin parse params failed", e);
        }

        SkinManager.getInstance().enableSkin(enable);
    }

    /**
     * Every outcome, including validation failures, goes through callbackOpenBrowserAndScheme, so
     * reporting happens on each path.
     */
    public void openBrowserAndScheme(Map<String, Object> params) {
        Object schemeObj = params.get("scheme");
        if (!(schemeObj instanceof String)) {
            callbackOpenBrowserAndScheme(20062, "scheme must be string", params);
            return;
        }
        String scheme = schemeObj.toString();
        if (TextUtils.isEmpty(scheme)) {
            callbackOpenBrowserAndScheme(20062, "scheme is empty", params);
            return;
        }
        try {
            // A value with no colon, such as "abc", parses with an empty scheme and is rejected as
            // a format error with 20062.
            Uri parse = Uri.parse(scheme);
            String schemeProtocol = parse.getScheme();
            if (TextUtils.isEmpty(schemeProtocol)) {
                callbackOpenBrowserAndScheme(20062, "scheme format error", params);
                return;
            }
            boolean isOpenBrowser;
            // http and https links get CATEGORY_BROWSABLE so a browser handles them. Any other
            // scheme is a plain VIEW intent that whichever app registered that scheme may open.
            isOpenBrowser = schemeProtocol.equalsIgnoreCase("https") || schemeProtocol.equalsIgnoreCase("http");
            Activity currentActivity = ActivityLifeCycleManager.ins().getMainActivity();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(parse);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isOpenBrowser) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
            }
            // A null main activity or an unresolved intent throws, and is reported as 20063 with
            // the exception message.
            currentActivity.startActivity(intent);
            callbackOpenBrowserAndScheme(1, "success", params);

        } catch (Exception e) {
            callbackOpenBrowserAndScheme(20063, "scheme open failure. " + e.getMessage(), params);
        }
    }

    /**
     * 将游戏部分指标上报给 AllinSDK
     *
     * @param params 自定义的游戏指标
     */
    public void submitGameData(Map<String, Object> params) {
        // Forwards the caller's map to AllinDataManager as extra game data.
        AllinDataManager.getInstance().submitExtraGameData(params);
    }

    /**
     * 移除配置的自定义指标
     *
     * @param params 参数
     */
    public void clearGameData(Map<String, Object> params) {
        // The map is ignored; all extra game data previously submitted is cleared.
        AllinDataManager.getInstance().clearExtraGameData();
    }

    /**
     * Sends two report events, the invocation parameters and a 1/0 result, before the wrapper
     * callback. For example, code 20062 reports result 0. The report works on a copy with "link"
     * renamed to "universalLink", while the callback data is built from the original map.
     */
    private void callbackOpenBrowserAndScheme(int code, String msg, Map<String, Object> params) {

        // 上报调用参数及结果
        Map<String, Object> invokeParams = new HashMap<>(params);
        if (invokeParams.containsKey("link")) {
            invokeParams.put("universalLink", invokeParams.get("link"));
            invokeParams.remove("link");
        }
        ToolsReport.report("allin_sdk_openbrowserandscheme_invoke", invokeParams);
        Map<String, Object> resultParams = new HashMap<>();
        resultParams.put("result", (code == 1) ? 1 : 0);
        ToolsReport.report("allin_sdk_openbrowserandscheme_result", resultParams);

        try {
            // An exception while building the JSON or calling back is only logged, so the caller
            // then receives no callback at all.
            JSONObject data = new JSONObject(params);
            BaseWrapperManager.getInstance().wrapperCallback("commonComp", "openBrowserAndScheme", code, msg, data);
        } catch (Exception e) {
            Flog.e(TAG, "callbackOpenBrowserAndScheme " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        // Component identifier returned to the framework; setAppLanguage also uses it as its log
        // tag.
        return "tools";
    }

    @Override
    public String getVersion() {
        // Fixed version string reported for this component.
        return "3.7.40";
    }
}
