/*
 * Drives the gateway lookups for an SDK plugin: it loads zone info, paged server lists, zone and
 * server catalogues, role lists, game-server info and game-account info through GatewayModel, and
 * reports outcomes through GatewayReport with a source tag of "http", "local" or "cdn". Each HTTP
 * request is retried once when it fails with code -9999, counted in an AtomicInteger that the
 * caller supplies and that is shared across the retry chain. After HTTP, the zone and server-list
 * lookups fall back to the cache and then to the CDN; the zone-list, server-list and
 * entire-zone-list catalogues fall back only to the cache. getGameZone must succeed before
 * getServerList, because it stores the zone info and id that getServerList checks. Page-index and
 * boolean fields act as in-progress guards, so a second call made while one is running is dropped
 * without any callback.
 */
package com.teltatra.sdk.allin.plugin.gateway.presenters;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.gateway.GatewayConfig;
import com.teltatra.sdk.allin.plugin.gateway.GatewayReport;
import com.teltatra.sdk.allin.plugin.gateway.contracts.GatewayContract;
import com.teltatra.sdk.allin.plugin.gateway.listener.GatewayResultListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.GetRoleListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.IDynamicParameterListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ServerListListener;
import com.teltatra.sdk.allin.plugin.gateway.listener.ZoneListener;
import com.teltatra.sdk.allin.plugin.gateway.models.GatewayModel;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gateway  presenter
 *
 */
public class GatewayPresenter implements GatewayContract.Presenter {

    private static final String TAG = "GatewayPresenter";

    /**
     * Copied from GatewayConfig by init and passed to the model requests; until init runs they
     * hold Java's default null.
     */
    private String mHost;
    private String mCdnHost;
    private String mAppId;
    private String mChannel;
    private String mPackageChannel;
    private String mAppVersion;

    /**
     * Set together with mZoneInfo by whichever zone source succeeds; getServerList requires the
     * caller's zoneId to equal it.
     */
    private long mZoneId;
    /**
     * Non-null only after a zone lookup has succeeded; each failing step of the zone chain clears
     * it, so getServerList rejects calls while a fallback is pending and after every source has
     * failed.
     */
    private JSONObject mZoneInfo;
    /**
     * Supplies runtime values by string key (page size, game id, token, host); when it is null the
     * helpers fall back to defaults.
     */
    private IDynamicParameterListener mParameterListener;
    /**
     * Replaced in getServerList by any non-zero size the parameter listener returns, and also used
     * for the game-server query.
     */
    private int mServerListPageSize = 100;     // 每页默认获取的服务器数量

    /**
     * Null means no server-list fetch is running; getGameServerListByServer creates it at page 1,
     * and resetPageIndex clears it whenever the HTTP phase ends.
     */
    private AtomicInteger mCurrentPageIndex;   // 记录获取当前的服务器列表的起始页
    /**
     * 0 means idle; queryGameServerInfo raises it to 1 before requesting, and it is set back to 0
     * on success or on final failure.
     */
    private AtomicInteger mCurrentGameServerPageIndex = new AtomicInteger(0); // 表示游戏服务器信息的起始页
    /**
     * True while a queryGameAccountInfo request is outstanding.
     */
    private AtomicBoolean queryGameAccountInfoing = new AtomicBoolean(false);

    private final GatewayModel mGatewayModel;

    /**
     * With a value of 1, a fresh counter at 0 allows one retry; the retry raises the counter to 1,
     * so a second timeout falls through. That makes at most two HTTP attempts per chain, and a
     * counter passed in already at 1 gets no retry at all.
     */
    private static final int MAX_TIMEOUT_RETRIES = 1;   // 超时重试次数

    public GatewayPresenter() {
        mGatewayModel = new GatewayModel();
    }

    /**
     * A null config is replaced by a default GatewayConfig, so the fields take its defaults
     * instead of the call throwing; calling init again overwrites every field.
     */
    public void init(GatewayConfig config, IDynamicParameterListener listener) {
        if (null == config) {
            config = new GatewayConfig();  // 避免传入空值
        }
        mAppId = config.getAppId();
        mChannel = config.getChannel();
        mPackageChannel = config.getPackageChannel();
        mAppVersion = config.getAppVersion();
        mHost = config.getHost();
        mCdnHost = config.getCdnHost();
        mParameterListener = listener;
    }

    /**
     * 获取游戏大区信息
     *
     * @param retryTime 重试次数
     * @param listener  回调
     */
    @Override
    public void getGameZone(AtomicInteger retryTime, final ZoneListener listener) {
        // Tries HTTP, then the cache, then the CDN; each step runs only from the previous step's
        // failure callback, and the listener gets exactly one final success or failure.
        Flog.d(TAG, "getGameZone retryTime=" + retryTime);

        GatewayReport.report("allin_sdk_gate_getpublic_call", null);

        mGatewayModel.getGameZoneInfo(mHost, mAppId, mAppVersion, new GatewayContract.ApiResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                Flog.d(TAG, "getGameZone data=" + data);

                // Both values are stored before the listener runs, so a getServerList call made
                // from inside onSuccess already sees them.
                mZoneInfo = data;
                // optLong gives 0 when "zoneId" is absent, so getServerList would then accept only
                // zoneId 0.
                mZoneId = data.optLong("zoneId");

                GatewayReport.reportGetGameZoneResult(1, "getGameZone success! ", "http");

                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                Flog.d(TAG, "getGameZone failed [" + code + "] " + errMsg);

                // 对于http请求访问超时这里特殊处理, 根据连接后台的时间重试一次
                if (code == -9999 && retryTime.get() < MAX_TIMEOUT_RETRIES) {
                    // The same counter object is passed on, so the retried call's own failure sees
                    // 1 and moves to the cache instead of retrying again.
                    retryTime.incrementAndGet();

                    Flog.d(TAG, "获取大区接口重试，第" + retryTime + "次重试。最大次数：" + MAX_TIMEOUT_RETRIES);
                    // 进行重试
                    getGameZone(retryTime, listener);
                } else {
                    // Cleared here so that getServerList fails with 20020 until a fallback source
                    // succeeds.
                    mZoneInfo = null;
                    // The HTTP error text is carried forward and grows at each step into the final
                    // report message.
                    getGameZoneInfoByCache(errMsg, listener);
                }
            }
        });
    }

    /**
     * https获取游戏大区信息失败，从缓存中获取
     *
     * @param listener
     */
    private void getGameZoneInfoByCache(final String preErrMsg, final ZoneListener listener) {
        // With no listener, neither the cache nor the CDN is queried, so mZoneInfo stays null
        // after an HTTP failure.
        if (listener == null) {
            return;
        }

        mGatewayModel.getGameZoneInfoByCache(new GatewayContract.ApiResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                Flog.d(TAG, "getGameZoneInfoByCache data=" + data);

                mZoneInfo = data;
                mZoneId = data.optLong("zoneId");
                GatewayReport.reportGetGameZoneResult(1, preErrMsg + ", getGameZoneByCache success!", "local");
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                Flog.d(TAG, "getGameZoneByCache failed [" + code + "] " + errMsg);
                mZoneInfo = null;

                // The message grows as "<http error>, getGameZoneByCache fail: <cache error>"
                // before the CDN step appends its own part.
                String msg = preErrMsg + ", getGameZoneByCache fail: " + errMsg;
                getGameZoneInfoByCdn(msg, listener);
            }
        });
    }

    /**
     * 应用缓存中没有服务器信息，则从cdn获取
     *
     * @param preErrMsg
     * @param listener
     */
    private void getGameZoneInfoByCdn(final String preErrMsg, final ZoneListener listener) {
        if (listener == null) {
            return;
        }
        // Unlike the HTTP request, the CDN request uses the CDN host and also sends the channel
        // and package channel.
        mGatewayModel.getGameZoneInfoByCdn(mCdnHost, mAppId, mChannel, mPackageChannel, mAppVersion, new GatewayContract.ApiResponseCDNCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Flog.d(TAG, "getGameZoneInfoByCdn result=" + result.toString());

                mZoneInfo = result;
                mZoneId = result.optLong("zoneId");
                GatewayReport.reportGetGameZoneResult(1, preErrMsg + ", getGameZoneByCdn success!", "cdn");
                listener.onSuccess(mZoneInfo);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // 所有请求都失败，回调错误
                Flog.d(TAG, "getGameZoneInfoByCdn failed [" + code + "] " + errMsg);
                mZoneInfo = null;

                // This is the only failure report in the zone chain; the listener receives just
                // the CDN's own code and message, not the accumulated text.
                GatewayReport.reportGetGameZoneResult(-1, preErrMsg + ", getGameZoneByCdn fail: " + errMsg, "cdn");
                listener.onFail(code, errMsg);
            }
        });
    }

    /**
     * 获取游戏服务器列表
     *
     * @param retryTime 重试次数
     * @param zoneId    游戏大区的 ID
     * @param listener  回调
     */
    @Override
    public void getServerList(AtomicInteger retryTime, final long zoneId, final ServerListListener listener) {
        // The guards run in a fixed order: zone loaded, zone id matches, no fetch in progress.
        // Only the first two notify the listener.
        Flog.d(TAG, "start getServerList retryTime = " + retryTime + ", zoneId=" + zoneId);

        GatewayReport.report("allin_sdk_gate_getserverlist_call", null);

        if (mZoneInfo == null) {
            Flog.d(TAG, "getServerList  ZoneInfo is null");
            // Reached when getGameZone has not yet succeeded or its last attempt failed through
            // every source.
            listener.onFail(20020, "ZoneInfo is null", new JSONObject());
            return;
        }

        if (mZoneId != zoneId) {
            Flog.d(TAG, "getServerList parameter zoneId incorrect, please check value");
            // For example, a stored zone 5 with a requested zone 6 is rejected with 20021 before
            // any request is made.
            listener.onFail(20021, "parameter zoneId incorrect, please check value!", new JSONObject());
            return;
        }

        if (mCurrentPageIndex != null) {
            Flog.d(TAG, "getServerList is already in progress. Please wait!");
            // The dropped call's listener is never invoked; only the listener of the fetch already
            // running gets a result.
            return; // 正在获取服务器列表，直接返回等待获取结果
        }

        if (mParameterListener != null) {
            // A returned value of 0 keeps the previous page size, which starts at 100.
            int serverListPageSize = (Integer) mParameterListener.getParams("getServerListPageSize");
            if (serverListPageSize != 0) {
                mServerListPageSize = serverListPageSize;
            }
        }

        getGameServerListByServer(retryTime, listener);
    }

    /**
     * https 获取服务器列表
     */
    private void getGameServerListByServer(AtomicInteger retryTime, final ServerListListener listener) {
        // The lock makes sure only one AtomicInteger is created even if two threads arrive here at
        // once.
        synchronized (this) {
            if (mCurrentPageIndex == null) {
                Flog.d(TAG, "init mServerListPageIndex = 1");
                mCurrentPageIndex = new AtomicInteger(1);
            }
        }

        // The AtomicInteger object itself, not its current value, is handed to the model along
        // with the page size.
        mGatewayModel.getGameServerList(mHost, mAppId, mAppVersion, mCurrentPageIndex, mServerListPageSize, new GatewayContract.ApiResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The index is reset before the listener runs, so the listener can immediately
                // start another fetch.
                resetPageIndex();  // 重置起始页
                GatewayReport.reportGetServerListResult(1, "getServerList success!", "http");
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // 对于http请求访问超时这里特殊处理, 根据连接后台的时间重试一次
                if (code == -9999 && retryTime.get() < MAX_TIMEOUT_RETRIES) {
                    // The page index is not reset on a retry, so the retried request reuses the
                    // same index object.
                    retryTime.incrementAndGet();

                    Flog.d(TAG, "获取大区接口重试，第" + retryTime + "次重试。最大次数：" + MAX_TIMEOUT_RETRIES);
                    // 进行重试
                    getGameServerListByServer(retryTime, listener);
                } else if (code == 20023) {
                    // 如果http请求返回游戏服务器处于 不可用状态。此时，不再请求cdn接口获取，直接将请求结果反馈给游戏，让游戏根据需求显示不可用原因
                    resetPageIndex();  // 重置起始页
                    GatewayReport.reportGetServerListResult(-1, "server under maintenance!", "http");
                    // Unlike the other failure paths, which pass an empty JSONObject, this one
                    // passes null as the extra data.
                    listener.onFail(code, errMsg, null);
                } else {
                    // The index is reset before the fallback starts, so the cache and CDN phases
                    // are not guarded and a new getServerList can begin while they run.
                    resetPageIndex();  // 重置起始页
                    // https请求失败
                    getGameServerListByCache(mZoneId, errMsg, listener);
                }
            }
        });
    }

    /**
     * 重置起始页
     */
    private void resetPageIndex() {
        Flog.d(TAG, "resetPageIndex mServerListPageIndex=null");
        // Setting the index to null clears the in-progress guard checked in getServerList.
        mCurrentPageIndex = null;
    }

    /**
     * https获取服务器列表失败，从缓存中获取
     *
     * @param zoneId
     * @param listener
     */
    private void getGameServerListByCache(final long zoneId, final String preErrMsg, final ServerListListener listener) {
        // A null listener ends the chain silently here.
        if (listener == null) {
            return;
        }

        mGatewayModel.getGameServerListByCache(zoneId, new GatewayContract.ApiResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                Flog.d(TAG, "getGameServerListByCache data=" + data);

                GatewayReport.reportGetServerListResult(1, preErrMsg + ", getGameServerListByCache success!", "local");

                listener.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                Flog.d(TAG, "getGameServerListByCache failed [" + code + "] " + errMsg);
                String msg = preErrMsg + ", getGameServerListByCache fail: " + errMsg;
                // The cache error is appended to the message, and the request moves on to the CDN
                // as the last source.
                getGameServerListByCdn(zoneId, msg, listener);
            }
        });
    }

    /**
     * 应用缓存中没有服务器信息，则从cdn获取
     *
     * @param zoneId
     * @param preErrMsg
     * @param listener
     */
    private void getGameServerListByCdn(final long zoneId, final String preErrMsg, final ServerListListener listener) {
        if (listener == null) {
            return;
        }

        // This is the last source in the chain; whatever it returns goes straight to the listener.
        mGatewayModel.getGameServerListByCdn(mCdnHost, mAppId, zoneId, mChannel,
                mPackageChannel, mAppVersion, new GatewayContract.ApiResponseCDNCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        Flog.d(TAG, "getGameServerListByCdn success");

                        GatewayReport.reportGetServerListResult(1, preErrMsg + ", getGameServerListByCdn success!", "cdn");

                        listener.onSuccess(data);
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        Flog.d(TAG, "getGameServerListByCdn failed [" + code + "] " + errMsg);

                        // The report message ends at "fail:"; the CDN's error text reaches only
                        // the listener.
                        GatewayReport.reportGetServerListResult(-1, preErrMsg + ", getGameServerListByCdn fail:", "cdn");

                        // 所有请求都失败，回调错误
                        listener.onFail(code, errMsg, new JSONObject());
                    }
                });
    }

    /**
     * 获取指定 appId 下的所有大区信息
     *
     * @param retryTime 重试次数
     * @param listener  回调
     */
    @Override
    public void getAllZoneList(AtomicInteger retryTime, final GatewayResultListener listener) {
        // No zone state is stored, so this call does not depend on getGameZone; after HTTP fails
        // it falls back only to the cache, never to the CDN.
        mGatewayModel.getAllZoneList(mHost, mAppId, new GatewayContract.ApiResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                GatewayReport.reportGetAllZoneListResult(1, "getAllZoneList success!", "http");
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // 对于http请求访问超时这里特殊处理, 根据连接后台的时间重试一次
                if (code == -9999 && retryTime.get() < MAX_TIMEOUT_RETRIES) {
                    // Returning after the retry keeps the timed-out attempt from also starting the
                    // cache fallback.
                    retryTime.incrementAndGet();

                    // 进行重试
                    getAllZoneList(retryTime, listener);
                    Flog.d(TAG, "获取角色信息列表，重试 最大重试次数：" + retryTime);
                    return;
                }

                // The HTTP error gets a prefix here before being passed to the cache step for
                // reporting.
                String msg = "getAllZoneList fail:" + errMsg;
                getAllZoneListByCache(msg, listener);
            }
        });
    }

    /**
     * https获取大区列表失败，从缓存中获取
     *
     * @param listener
     */
    private void getAllZoneListByCache(final String preErrMsg, final GatewayResultListener listener) {
        if (listener == null) {
            return;
        }

        mGatewayModel.getAllZoneListByCache(new GatewayContract.ApiResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                GatewayReport.reportGetAllZoneListResult(1, preErrMsg + ", getAllZoneListByCache success!", "local");
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // The failure is reported with source "local", and the listener gets the cache's
                // code and message.
                GatewayReport.reportGetAllZoneListResult(-1, preErrMsg + ", getAllZoneListByCache fail: " + errMsg, "local");
                listener.onFail(code, errMsg);
            }
        });
    }

    /**
     * 获取指定 appId 下某 zoneId 的所有服务器信息
     *
     * @param retryTime 重试次数
     * @param zoneId    游戏大区的 ID
     * @param listener  回调
     */
    @Override
    public void getAllServerList(AtomicInteger retryTime, final long zoneId, final GatewayResultListener listener) {
        // The zoneId is used as given and is not compared with mZoneId.
        mGatewayModel.getAllServerList(mHost, mAppId, zoneId, new GatewayContract.ApiResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                GatewayReport.reportGetAllServerListResult(1, "getAllServerList success!", "http");
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // 对于http请求访问超时这里特殊处理, 根据连接后台的时间重试一次
                if (code == -9999 && retryTime.get() < MAX_TIMEOUT_RETRIES) {
                    retryTime.incrementAndGet();

                    // 进行重试
                    getAllServerList(retryTime, zoneId, listener);
                    Flog.d(TAG, "获取角色信息列表，重试 最大重试次数：" + retryTime);
                    return;
                }

                // The raw HTTP error text, with no prefix, starts the report message.
                getAllServerListByCache(zoneId, errMsg, listener);
            }
        });
    }

    /**
     * https获取服务器列表失败，从缓存中获取
     *
     * @param zoneId
     * @param listener
     */
    private void getAllServerListByCache(long zoneId, final String preErrMsg, final GatewayResultListener listener) {
        // This path has no null check on the listener, unlike the other cache helpers.
        mGatewayModel.getAllServerListByCache(zoneId, new GatewayContract.ApiResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                GatewayReport.reportGetAllServerListResult(1, preErrMsg + ", getAllServerListByCache success!", "local");
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                GatewayReport.reportGetAllServerListResult(-1, preErrMsg + ", getAllServerListByCache fail: " + errMsg, "local");
                listener.onFail(code, errMsg);
            }
        });
    }

    /**
     * 获取指定 appId 下所有大区，所有所有服务器信息
     *
     * @param retryTime 重试次数
     * @param listener  回调
     */
    @Override
    public void getEntireZoneList(AtomicInteger retryTime, final GatewayResultListener listener) {
        // Like getAllZoneList, it tries HTTP with one timeout retry and then the cache.
        mGatewayModel.getEntireZoneList(mHost, mAppId, new GatewayContract.ApiResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                GatewayReport.reportGetEntireZoneListResult(1, "getEntireZoneList success!", "http");
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // 对于http请求访问超时这里特殊处理, 根据连接后台的时间重试一次
                if (code == -9999 && retryTime.get() < MAX_TIMEOUT_RETRIES) {
                    retryTime.incrementAndGet();

                    // 进行重试
                    getEntireZoneList(retryTime, listener);
                    Flog.d(TAG, "获取角色信息列表，重试 最大重试次数：" + retryTime);
                    return;
                }

                // The HTTP error becomes the prefix of the cache report message.
                getEntireZoneListByCache(errMsg, listener);
            }
        });
    }

    /**
     * https 获取服务器列表失败，从缓存中获取
     *
     * @param listener
     */
    private void getEntireZoneListByCache(final String preErrMsg, final GatewayResultListener listener) {
        if (listener == null) {
            return;
        }

        mGatewayModel.getEntireZoneListByCache(new GatewayContract.ApiResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {

                GatewayReport.reportGetEntireZoneListResult(1, preErrMsg + ", getEntireZoneListByCache success!", "local");

                listener.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String errMsg) {

                // The report records the real cache error, while the listener below gets the
                // model's code with a fixed message.
                GatewayReport.reportGetEntireZoneListResult(-1, preErrMsg + ", " + errMsg, "local");

                listener.onFail(code, "getEntireZoneListByCache parse data error");
            }
        });
    }

    /**
     * Returns "" when there is no parameter listener; otherwise it returns whatever the listener
     * gives for the key, cast to String.
     */
    private String getGameId() {
        String value = "";
        if (mParameterListener != null) {
            value = (String) mParameterListener.getParams("getGameId");
        }
        return value;
    }

    private String getGameToken() {
        String value = "";
        if (mParameterListener != null) {
            value = (String) mParameterListener.getParams("getGameToken");
        }
        return value;
    }

    private String getGameHost() {
        String value = "";
        if (mParameterListener != null) {
            value = (String) mParameterListener.getParams("getGameHost");
        }
        return value;
    }

    /**
     * 获取服务器角色信息
     *
     * @param retryTime 重试次数
     * @param listener  回调
     */
    @Override
    public void getRoleList(final AtomicInteger retryTime, final GetRoleListListener listener) {

        // Host, game id and token are read fresh on each attempt, retries included; the host comes
        // from the parameter listener, not from mHost.
        String host = getGameHost();
        String gameId = getGameId();
        String gameToken = getGameToken();
        mGatewayModel.getRoleList(host, mAppId, gameId, gameToken, new GatewayContract.ApiResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null listener only logs; the request itself is still made.
                if (listener != null) {
                    listener.onResult(data);
                } else {
                    Flog.e(TAG, "listener is null");
                }

                Flog.d(TAG, "getServerAndRoleList completed");
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // 对于http请求访问超时这里特殊处理, 根据连接后台的时间重试一次
                if (code == -9999 && retryTime.get() < MAX_TIMEOUT_RETRIES) {
                    retryTime.incrementAndGet();

                    // 进行重试
                    getRoleList(retryTime, listener);
                    Flog.d(TAG, "获取角色信息列表，重试 最大重试次数：" + retryTime);
                    return;
                }
                // Failure is also delivered through onResult, as
                // {"result":20027,"error_msg":...,"data":[]}, so the listener tells the two apart
                // by "result".
                if (listener != null) {
                    JSONObject dataJson = new JSONObject();
                    try {
                        dataJson.put("result", 20027);
                        dataJson.put("error_msg", errMsg);
                        dataJson.put("data", new JSONArray());
                    } catch (JSONException e) {
                        // The catch is required because JSONObject.put declares the checked
                        // JSONException.
                        Flog.d(TAG, "getRoleList put fail json exception e:" + e.getMessage());
                    }
                    listener.onResult(dataJson);
                } else {
                    Flog.e(TAG, "listener is null");
                }
            }
        });
    }

    /**
     * 查询游戏服务器信息
     *
     * @param retryTime
     * @param listener
     */
    @Override
    public void queryGameServerInfo(final AtomicInteger retryTime, final GatewayResultListener listener) {
        // Any value of 1 or more means a query is running; the dropped call gets no callback.
        if (mCurrentGameServerPageIndex.get() >= 1) {
            Flog.d(TAG, "queryGameServerInfo is already in progress. Please wait!");
            return; // 正在获取服务器信息，直接返回等待获取结果
        }
        // Raising the index from 0 to 1 marks the query busy, and the request starts at page 1.
        mCurrentGameServerPageIndex.incrementAndGet();
        requestQueryGameServerInfo(retryTime, listener);
    }

    /**
     * 查询游戏服务器信息
     *
     * @param retryTime
     * @param listener
     */
    private void requestQueryGameServerInfo(final AtomicInteger retryTime, final GatewayResultListener listener) {
        // The shared index object is passed to the model, along with the page size that
        // getServerList may have changed.
        mGatewayModel.queryGameServerInfo(mHost, mCurrentGameServerPageIndex, mServerListPageSize, new GatewayContract.ApiResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The index is reset before the callback so the listener can start another query.
                mCurrentGameServerPageIndex.set(0);  // 重置起始页
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // 对于http请求访问超时这里特殊处理
                if (code == -9999 && retryTime.get() < MAX_TIMEOUT_RETRIES) {
                    // The index stays at its current value during the retry, so the guard still
                    // blocks new queries.
                    retryTime.incrementAndGet();

                    // 进行重试
                    requestQueryGameServerInfo(retryTime, listener);
                    Flog.d(TAG, "服务器信息查询，重试次数：" + retryTime);
                    return;
                }
                // After the final failure the guard is released, and the listener always gets code
                // 20055, whatever code the model reported.
                mCurrentGameServerPageIndex.set(0);  // 重置
                if (listener != null) {
                    listener.onFail(20055, errMsg);
                }
            }
        });
    }

    /**
     * 查询游戏账号列表信息
     *
     * @param listener
     */
    @Override
    public void queryGameAccountInfo(final GatewayResultListener listener) {
        // A call made while the flag is set is dropped without a callback.
        if (queryGameAccountInfoing.get()) {
            Flog.d(TAG, "queryGameAccountInfo is already in progress. Please wait!");
            return; // 正在获取角色信息，直接返回等待获取结果
        }
        queryGameAccountInfoing.set(true);

        mGatewayModel.queryGameAccountInfo(mHost, new GatewayContract.ApiResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The flag is cleared before the callback so the listener may query again from
                // inside it.
                queryGameAccountInfoing.set(false);
                if (listener != null) {
                    // The raw response is reshaped before it is handed to the game.
                    listener.onSuccess(prepareGameAccountInfo(data));
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                queryGameAccountInfoing.set(false);
                if (listener != null) {
                    listener.onFail(code, errMsg);
                }
            }
        });
    }

    /**
     * 根据服务器返回游戏账号信息，准备好返回给游戏的游戏角色信息
     *
     * @param serverData
     * @return
     */
    private JSONObject prepareGameAccountInfo(JSONObject serverData) {
        // Produces {"gameAccountInfo": <the "data" array>}; if serverData is null, or "data" is
        // missing or not an array, org.json's put with a null value leaves the object empty.
        JSONObject gameAccountJson = new JSONObject();
        if (serverData != null) {
            try {
                JSONArray dataJsonArr = serverData.optJSONArray("data");
                gameAccountJson.put("gameAccountInfo", dataJsonArr);
            } catch (Exception e) {
                // Any failure is only printed, and the object built so far is still returned.
                e.printStackTrace();
            }
        }
        return gameAccountJson;
    }
}
