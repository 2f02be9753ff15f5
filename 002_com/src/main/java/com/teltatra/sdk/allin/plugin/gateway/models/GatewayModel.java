/*
 * Implements the gateway data layer: it loads game zone lists, paged server lists, role lists and
 * game server and account info over HTTP through KwaiHttp, and reports every outcome through a
 * callback's onSuccess or onFailure. Gateway results are written to GatewayCacheManager, and the
 * ByCache methods parse those stored strings back into fresh objects. CDN lookups fetch one
 * document per game, choose a zone by rule matching, and keep that zone's server groups in memory
 * so a following getGameServerListByCdn for the same zone needs no second request. The two paged
 * queries merge pages into instance fields across recursive calls that share an AtomicInteger page
 * counter, so a run must start at page 1 and one run should finish before another starts.
 */
package com.teltatra.sdk.allin.plugin.gateway.models;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.plugin.gateway.GatewayCacheManager;
import com.teltatra.sdk.allin.plugin.gateway.GatewayReport;
import com.teltatra.sdk.allin.plugin.gateway.contracts.GatewayContract;
import com.teltatra.sdk.allin.plugin.gateway.contracts.GatewayContract.ApiResponseCDNCallback;
import com.teltatra.sdk.allin.plugin.gateway.contracts.GatewayContract.ApiResponseCallback;
import com.teltatra.sdk.allin.plugin.gateway.request.GMRequest;
import com.teltatra.sdk.allin.plugin.gateway.request.GatewayCdnDataRequest;
import com.teltatra.sdk.allin.plugin.gateway.request.GatewayRequest;
import com.teltatra.sdk.allin.plugin.gateway.request.RoleListRequest;
import com.teltatra.sdk.allin.plugin.gateway.request.ServerListRequest;
import com.teltatra.sdk.allin.plugin.gateway.utils.GameZoneRuleMatcherHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据层 model
 */

public class GatewayModel implements GatewayContract.Model {

    /**
     * Compared with the message of the exception wrapped inside a KwaiNetException; on a match
     * most onFailure handlers report HTTP_TIMEOUT_CODE instead of the exception's own error code.
     */
    private static final String HTTP_TIMEOUT = "timeout";
    /**
     * Public so callers can tell a timeout apart from other network or server error codes.
     */
    public static final int HTTP_TIMEOUT_CODE = -9999;
    private static final String TAG = "GatewayModel";
    /**
     * Success value of the "result" field read by queryGameServerInfo and queryGameAccountInfo;
     * the other endpoints treat a "code" field of 0 as success.
     */
    public static final int SERVER_SUCCESS = 1;      // 成功
    /**
     * Key under which mergeGameServerInfo stores the combined server array inside mGameServerInfo.
     */
    private static final String KEY_GAME_SERVER_INFO = "gameServerInfo";    // 游戏服务器列表 key

    /**
     * Reset to null when queryGameServerInfo is called with page 1 and filled page by page; the
     * callback receives this same object, not a copy.
     */
    private JSONObject mGameServerInfo = null;      // 分页查询过程中合并的游戏服务器信息

    // 获取大区列表
    @Override
    public void getGameZoneInfo(final String gameZoneHost, String appId, final String gamePod,
            final ApiResponseCallback callback) {
        // Clears the CDN server groups held in memory, so a later getGameServerListByCdn cannot
        // reuse groups from an earlier CDN zone lookup once zone info has come from the gateway
        // instead.
        mCdnServerGroupsData = null;
        GatewayReport.report("allin_sdk_gate_getpublic_call", null);
        KwaiHttp.ins().create(GMRequest.class)
                .getGameZoneList(gameZoneHost, appId, gamePod)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    // Runs once per request; a nonzero "code" is passed on unchanged together with
                    // the server's "msg".
                    @Override
                    public void onResponse(JSONObject response) {
                        Flog.d(TAG, "request game zone info response: " + response.toString());
                        int code = response.optInt("code");
                        String msg = response.optString("msg");
                        if (code != 0) {
                            callback.onFailure(code, msg);
                            return;
                        }
                        JSONObject gameZoneObj = response.optJSONObject("data");
                        // A success code with no "data" object still counts as a failure and is
                        // reported as 20020.
                        if (gameZoneObj == null) {
                            String errorMsg = "getGameZone result data is null";
                            callback.onFailure(20020, errorMsg);
                            return;
                        }
                        // Stored before the callback runs, so getGameZoneInfoByCache can return
                        // this data in later sessions.
                        GatewayCacheManager.getInstance().cacheGameZoneData(gameZoneObj);
                        callback.onSuccess(gameZoneObj);
                    }

                    // The error text always carries the exception message; only the code changes
                    // between the timeout and non-timeout branches.
                    @Override
                    public void onFailure(KwaiNetException exception) {
                        Flog.d(TAG, "request game zone info failure: " + exception.getMessage());
                        String errorMsg = "request game zone info fail: " + exception.getMessage();
                        Throwable throwable = exception.getException();
                        if (HTTP_TIMEOUT.equals(throwable.getMessage())) {
                            callback.onFailure(HTTP_TIMEOUT_CODE, errorMsg);
                        } else {
                            callback.onFailure(exception.getErrorCode(), errorMsg);
                        }
                    }
                });
    }

    /**
     * Read-only path: an empty cache reports 20028 and an unparsable cache string reports 20025;
     * each call parses a new JSONObject.
     */
    @Override
    public void getGameZoneInfoByCache(ApiResponseCallback callback) {
        Flog.d(TAG, "start getGameZoneInfoByCache");
        String zoneCacheData = GatewayCacheManager.getInstance().getCacheGameZoneData();
        if (TextUtils.isEmpty(zoneCacheData)) {
            String errorMsg = "cache game zone data null";
            callback.onFailure(20028, errorMsg);
            return;
        }
        try {
            JSONObject result = new JSONObject(zoneCacheData);
            callback.onSuccess(result);
        } catch (Exception e) {
            String errorMsg = "cache game zone parse data error";
            callback.onFailure(20025, errorMsg);
        }
    }

    /**
     * Loads the whole zone document for the game from the CDN and returns only the zone chosen by
     * filterCdnZoneInfo.
     */
    @Override
    public void getGameZoneInfoByCdn(final String gameZoneHost, final String gameId,
            final String accessChannel, final String channelId, final String gamePackageVersion,
            final ApiResponseCDNCallback callback) {
        Flog.d(TAG, "start getGameZoneByCdn");
        // Reset before the request; findCdnZoneInfo fills it again only when a zone entry matches
        // the chosen id.
        mCdnServerGroupsData = null;
        // For example gameZoneHost "h" and gameId "7" give "h/gm/7/zoneServerInfos";
        // getGameServerListByCdn builds the same path.
        String host = gameZoneHost + "/gm/" + gameId + "/zoneServerInfos";
        KwaiHttp.ins().create(GatewayCdnDataRequest.class)
                .getCdnData(host)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Flog.d(TAG, "request cdn info completed!");
                        try {
                            // A null response or a missing or empty "zoneServers" array throws and
                            // is reported as 20037 with the exception message; a chosen id with no
                            // matching entry yields null, which is still passed to onSuccess.
                            JSONObject zoneObject = filterCdnZoneInfo(response, accessChannel, channelId, gamePackageVersion);
                            callback.onSuccess(zoneObject);
                        } catch (Exception e) {
                            String errorMsg = e.getMessage();
                            callback.onFailure(20037, errorMsg);
                        }
                    }

                    // Unlike the gateway calls, CDN failures skip the timeout check and always
                    // pass the exception's own error code.
                    @Override
                    public void onFailure(KwaiNetException exception) {
                        Flog.d(TAG, "request cdn info fail: " + exception.getMessage());
                        callback.onFailure(exception.getErrorCode(), exception.getMessage());
                    }
                });
    }

    /**
     * 筛选cdn区服列表规则
     */
    private JSONObject filterCdnZoneInfo(JSONObject jsonObject, String accessChannel, String channelId, String gamePackageVersion) throws Exception {
        // Two steps in a fixed order: choose a zone id from the rules, then look that id up in
        // "zoneServers", which also refreshes the in-memory server groups.
        Flog.d(TAG, "start filterCdnZoneInfo");
        if (jsonObject == null) {
            throw new JSONException("cdn data is null");
        }
        //获取规则匹配后的区服id
        long id = filterCdnZoneId(jsonObject, accessChannel, channelId, gamePackageVersion);
        //区服id获取所有区服信息返回
        return findCdnZoneInfo(jsonObject, id);
    }

    /**
     * 获取区服id
     */
    private long filterCdnZoneId(JSONObject jsonObject, String accessChannel, String channelId, String gamePackageVersion) {
        // optLong returns 0 when "defaultZone" is missing, so 0 is the fallback id in that case
        // and whenever no rule matches.
        Flog.d(TAG, "start filterCdnZoneId");
        long defaultZoneId = jsonObject.optLong("defaultZone");
        //根据规则匹配区服
        JSONArray zoneRules = jsonObject.optJSONArray("zoneRules");
        if (zoneRules != null && zoneRules.length() > 0) {
            JSONObject targetRuleJobj = null;
            for (int i = 0; i < zoneRules.length(); i++) {
                JSONObject ruleJobj = zoneRules.optJSONObject(i);
                if (ruleJobj == null) {
                    //跳过该规则
                    continue;
                }
                //每个区服匹配逻辑
                String os = ruleJobj.optString("os");
                // Each rule must pass the OS, channel, package channel and version checks in turn;
                // the first failing check skips the rule, and an empty or missing field is passed
                // to the helper as an empty string.
                boolean isOsRule = GameZoneRuleMatcherHelper.filterOS(os);
                if (!isOsRule) {
                    //操作系统id匹配失败，跳过该规则
                    continue;
                }

                String channels = ruleJobj.optString("channels");
                boolean isChannelsRule = GameZoneRuleMatcherHelper.filterChannel(channels, accessChannel);
                if (!isChannelsRule) {
                    //渠道id匹配失败，跳过该规则
                    continue;
                }

                String channelIds = ruleJobj.optString("channelIds");
                boolean isChannelIdsRule = GameZoneRuleMatcherHelper.filterPackageChannel(channelIds, channelId);
                if (!isChannelIdsRule) {
                    //包渠道匹配失败，跳过该规则
                    continue;
                }

                String lowerGameVersion = ruleJobj.optString("lowerGameVersion");
                String upperGameVersion = ruleJobj.optString("upperGameVersion");
                boolean isVersionRule = GameZoneRuleMatcherHelper.filterVersion(lowerGameVersion, upperGameVersion, gamePackageVersion);
                if (!isVersionRule) {
                    //包版本号匹配失败，跳过该规则
                    continue;
                }

                // Among rules that pass every check, the highest "priority" wins and a missing
                // priority counts as 0. Because the comparison is strict, ties keep the earlier
                // rule: priorities 2, 5, 5 in that order select the first rule with 5.
                if (targetRuleJobj != null) {
                    int targetPriority = targetRuleJobj.optInt("priority");
                    int cyclePriority = ruleJobj.optInt("priority");
                    if (cyclePriority > targetPriority) {
                        //选取优先级高的，如果优先级一样，选取最上面的规则
                        targetRuleJobj = ruleJobj;
                    }
                } else {
                    targetRuleJobj = ruleJobj;
                }
            }
            //循环结束，到底还是没有规则命中，则返回默认区服
            if (targetRuleJobj != null) {
                // A winning rule without a "zoneId" yields 0 here rather than the default zone.
                defaultZoneId = targetRuleJobj.optLong("zoneId");
            }
        }
        Flog.d(TAG, "filterCdnZoneId id=" + defaultZoneId);
        return defaultZoneId;
    }

    // 缓存获取的 cdn 列表数据，优化后面的数据处理流程
    private JSONArray mCdnServerGroupsData = null;
    // mCdnServerGroupsData 所属的区服 id
    private long mCdnServerGroupsZoneId = 0;

    /**
     * 更加 id 获取区服对象
     */
    private JSONObject findCdnZoneInfo(JSONObject jsonObject, long id) throws Exception {
        // Returns the first "zoneServers" entry whose "zoneId" equals id, or null if none does;
        // null data or an empty "zoneServers" throws JSONException, which the CDN callback turns
        // into 20037.
        Flog.d(TAG, "start findCdnZoneInfo by zoneId");
        if (jsonObject == null) {
            throw new JSONException("cdn data is null");
        }
        JSONArray zoneServers = jsonObject.optJSONArray("zoneServers");
        if (zoneServers == null || zoneServers.length() <= 0) {
            throw new JSONException("zoneServers in cdn data is null");
        }
        for (int i = 0; i < zoneServers.length(); i++) {
            JSONObject jobj = zoneServers.optJSONObject(i);
            if (jobj == null) {
                continue;
            }
            long zoneId = jobj.optLong("zoneId");
            if (id == zoneId) {
                try {
                    // Works on a copy made by reparsing the entry's text, so removing
                    // "serverGroups" below leaves the fetched document untouched.
                    JSONObject cdnZoneObj = new JSONObject(jobj.toString());
                    // 这里对服务器组数据进行拆分，服务器组单独缓存在内存中
                    mCdnServerGroupsData = cdnZoneObj.optJSONArray("serverGroups");
                    mCdnServerGroupsZoneId = zoneId;
                    cdnZoneObj.remove("serverGroups");
                    Flog.d(TAG, "filterCdnZoneInfo have found data=" + cdnZoneObj);
                    return cdnZoneObj;
                } catch (Exception e) {
                    // Any failure while copying or splitting the entry is rethrown as a
                    // JSONException with a fixed message.
                    Flog.d(TAG, "filterCdnZoneInfo copy zoneServers exception: " + e.getMessage());
                    throw new JSONException("zoneServers exception in copying cdn data");
                }
            }
        }
        Flog.d(TAG, "filterCdnZoneInfo not found data");
        return null;
    }

    // 获取区服列表
    @Override
    public void getGameServerList(String gameServerListHost, final String appId, final String gamePackageVersion,
            final AtomicInteger currentPage, final int pageSize, final ApiResponseCallback callback) {
        // A page number of 1 marks a new run and discards pages merged by an earlier run; later
        // pages keep appending to mServerListData.
        if (currentPage.get() == 1) {
            mServerListData = null;
        }
        KwaiHttp.ins().create(ServerListRequest.class)
                .requestServerListInfo(gameServerListHost, appId, gamePackageVersion, currentPage.get(),
                        pageSize)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseData) {
                        // Each page is handled here, and the next page is requested from inside
                        // this handler, so the pages run one after another and the callback fires
                        // once, on the last page or on the first error.
                        Flog.d(TAG, "request server list response: " + responseData.toString());
                        int resCode = responseData.optInt("code");
                        String msg = responseData.optString("msg");
                        JSONObject serverInfo = responseData.optJSONObject("data");
                        if (resCode == 0 && serverInfo != null) {
                            int serverCounts = serverInfo.optInt("count");
                            int pages = serverInfo.optInt("pages");
                            // A count or page count of 0 means nothing is configured and is
                            // reported as 20023 before anything is merged.
                            if (serverCounts == 0 || pages == 0) {
                                String errorMsg = "no server list data configured";
                                callback.onFailure(20023, errorMsg);
                                return;
                            }
                            try {
                                // A merge failure stops the run with 20024; pages merged before it
                                // stay in mServerListData until the next run starts at page 1.
                                mergePaginatedServerListData(serverInfo);
                            } catch (Throwable throwable) {
                                String errorMsg = "merge serverList parse data error:" + throwable.getMessage();
                                callback.onFailure(20024, errorMsg);
                                return;
                            }
                            // 已到最后一页则缓存并返回，否则继续请求下一页
                            if (currentPage.get() >= pages) {
                                GatewayCacheManager.getInstance().cacheGameServerListData(mServerListData);
                                callback.onSuccess(mServerListData);
                            } else {
                                // Example: with pages = 3 the run requests pages 1, 2 and 3, and
                                // only after page 3 is the merged object cached and returned. The
                                // shared counter is advanced here, so the caller's AtomicInteger
                                // ends at the last page.
                                currentPage.getAndIncrement();
                                getGameServerList(gameServerListHost, appId, gamePackageVersion, currentPage, pageSize, callback);
                            }
                        } else if (resCode == 200001 || resCode == 200002) {
                            serverInfo = responseData.optJSONObject("data");
                            if (serverInfo == null) {
                                callback.onFailure(20023, msg);
                            } else {
                                callback.onFailure(resCode, msg);
                            }
                        } else {
                            callback.onFailure(resCode, msg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        // Network failures end the run at any page, leaving pages merged so far in
                        // mServerListData.
                        Flog.d(TAG,
                                "ServerListRequest onFailure code=" + exception.getErrorCode() + ", Exception=" + exception.getException());
                        if (HTTP_TIMEOUT.equals(exception.getException().getMessage())) {
                            callback.onFailure(HTTP_TIMEOUT_CODE, exception.getMessage());
                        } else {
                            callback.onFailure(exception.getErrorCode(), exception.getMessage());
                        }
                    }
                });
    }

    /**
     * !!! 特别注意这里是分页获取的数据
     * 多次请求合并服务器列表返回
     */
    private JSONObject mServerListData = null;

    /**
     * Builds {"recommendData": {...}, "groupDatas": [...]} across pages: every page's "datas"
     * entries are appended to groupDatas in arrival order.
     */
    private void mergePaginatedServerListData(JSONObject jsonObject) throws Throwable {
        if (jsonObject == null) {
            return;
        }
        if (mServerListData == null) {
            mServerListData = new JSONObject();
        }
        // Putting a null value into a JSONObject removes the key, so if a page has no "recommend"
        // object the key stays absent and a later page's recommendation can still fill it.
        if (!mServerListData.has("recommendData")) {
            mServerListData.put("recommendData", jsonObject.optJSONObject("recommend"));
        }
        JSONArray groupDatas;
        if (!mServerListData.has("groupDatas")) {
            groupDatas = new JSONArray();
            mServerListData.put("groupDatas", groupDatas);
        } else {
            groupDatas = mServerListData.optJSONArray("groupDatas");
        }

        // 追加其他分组数据
        JSONArray datas = jsonObject.optJSONArray("datas");
        // A page without a "datas" array adds nothing and is not treated as an error.
        if (datas == null || groupDatas == null) {
            Flog.e(TAG, "groupList or localGroupList parse failed");
            return;
        }
        for (int i = 0; i < datas.length(); i++) {
            JSONObject data = datas.optJSONObject(i);
            groupDatas.put(data);
        }
        Flog.d(TAG, "\u5f53\u524d\u7fa4\u7ec4\u6570:" + groupDatas.length());
    }

    /**
     * Clears any partly merged paged data; the id argument plays no part in the lookup. An empty
     * cache reports 20029 and a parse error reports 20024.
     */
    @Override
    public void getGameServerListByCache(long id, ApiResponseCallback callback) {
        Flog.d(TAG, "start getGameServerListByCache");
        mServerListData = null;
        String serverListCache = GatewayCacheManager.getInstance().getCacheGameServerListData();
        if (TextUtils.isEmpty(serverListCache)) {
            Flog.d(TAG, "getServerListByCache cache server list is null");
            String errorMsg = "cache server list is null";
            callback.onFailure(20029, errorMsg);
            return;
        }
        try {
            JSONObject result = new JSONObject(serverListCache);
            callback.onSuccess(result);
        } catch (Exception e) {
            Flog.d(TAG, "getServerListByCache Exception: " + e.getMessage());
            String errorMsg = "serverList parse data error";
            callback.onFailure(20024, errorMsg);
        }
    }

    /**
     * Uses the in-memory groups only when they belong to the requested zone; otherwise it fetches
     * the CDN document again and searches it, without refreshing the memory.
     */
    @Override
    public void getGameServerListByCdn(final String cdnHost, final String gameId, final long zoneId,
            final String accessChannel, final String channelId, final String gamePackageVersion,
            final ApiResponseCDNCallback callback) {
        Flog.d(TAG, "start getGameServerListByCdn");
        mServerListData = null;
        // 先看缓存数据中有没有
        if (mCdnServerGroupsData != null && mCdnServerGroupsZoneId == zoneId) {
            JSONObject serverListObj = conversionServerListData(mCdnServerGroupsData);
            Flog.d(TAG, "using memory to cache cdn data, result=" + serverListObj);
            callback.onSuccess(serverListObj);
            return;
        }
        String host = cdnHost + "/gm/" + gameId + "/zoneServerInfos";
        KwaiHttp.ins().create(GatewayCdnDataRequest.class)
                .getCdnData(host)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Exceptions from a null document or an empty "zoneServers" array
                            // become 20037 with the exception message.
                            JSONObject zoneServerList = findCdnServerList(response, zoneId);
                            callback.onSuccess(zoneServerList);
                        } catch (Exception e) {
                            String errorMsg = e.getMessage();
                            callback.onFailure(20037, errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        Flog.d(TAG, "getServerListByCdn fail: " + exception.getMessage());
                        callback.onFailure(exception.getErrorCode(), exception.getMessage());
                    }
                });
    }

    /**
     * 返回一个分组groupDatas对象含两个属性的数据 {"groupDatas":[],"recommendData":{}}
     */
    private JSONObject findCdnServerList(JSONObject jsonObject, long id) throws Exception {
        // Unlike findCdnZoneInfo, an id with no matching entry returns an empty object instead of
        // null; a null document or an empty "zoneServers" array still throws.
        Flog.d(TAG, "start findCdnServerList by zoneId");
        JSONObject serverListObj = new JSONObject();
        if (jsonObject == null) {
            throw new JSONException("cdn data is null");
        }
        JSONArray zoneServers = jsonObject.optJSONArray("zoneServers");
        if (zoneServers == null || zoneServers.length() <= 0) {
            throw new JSONException("zoneServers in cdn data is null");
        }
        //遍历找出匹配id的服务器组
        for (int i = 0; i < zoneServers.length(); i++) {
            JSONObject jobj = zoneServers.optJSONObject(i);
            if (jobj == null) {
                continue;
            }
            //匹配id的服务器组
            long zoneId = jobj.optLong("zoneId");
            if (id == zoneId) {
                //获取服务器列表
                JSONArray array = jobj.optJSONArray("serverGroups");
                // Only the first entry with the requested zone id is used; its "serverGroups"
                // array may be null, in which case the result has no "groupDatas" key.
                serverListObj = conversionServerListData(array);
                Flog.d(TAG, "findCdnServerList have found data=" + serverListObj);
                return serverListObj;
            }
        }
        Flog.d(TAG, "findCdnServerList not found data");
        return serverListObj;
    }

    /**
     * serverGroups 对象的 jsonarray 类型转 {"groupDatas":msgObj} 类型的返回数据
     */
    private JSONObject conversionServerListData(JSONArray msgObj) {
        // Produces the same shape that mergePaginatedServerListData builds, so callers can treat
        // CDN and gateway server lists alike; "recommendData" is added only when a recommended
        // server is found.
        Flog.d(TAG, "start conversionServerListData");
        JSONObject result = new JSONObject();
        try {
            result.put("groupDatas", msgObj);
        } catch (JSONException e) {
            Flog.d(TAG, "findCdnServerList put group data e:" + e.getMessage());
        }
        // 找出推荐服务器
        JSONObject recommendServerJObj = filterCdnRecommendServer(msgObj);
        Flog.d(TAG, "find recommend server=" + recommendServerJObj);
        // 推荐服务服务器数据
        if (recommendServerJObj != null) {
            try {
                result.put("recommendData", recommendServerJObj);
            } catch (JSONException e) {
                Flog.d(TAG, "findCdnServerList put recommend data e:" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 筛选cdn中的推出服务器，将权重最高的服务器，作为推荐服务器提供给调用方
     */
    private JSONObject filterCdnRecommendServer(JSONArray serverGroupsArray) {
        // Scans every group's "serverList" and keeps the server with the largest "weight", where a
        // missing weight counts as 0. The comparison is strict, so weights 3, 7, 7 select the
        // first 7; with no usable server the result is null.
        Flog.d(TAG, "start filterCdnRecommendServer");
        JSONObject serverJobj = null;
        if (serverGroupsArray == null || serverGroupsArray.length() <= 0) {
            Flog.d(TAG, "filterCdnRecommendServer serverGroupsArray is null");
            return null;
        }
        // 遍历节点信息
        for (int i = 0; i < serverGroupsArray.length(); i++) {
            JSONObject groupObj = serverGroupsArray.optJSONObject(i);
            if (groupObj == null) {
                continue;
            }
            JSONArray serverArray = groupObj.optJSONArray("serverList");
            if (serverArray == null) {
                continue;
            }
            //找出权重最大的服务器
            for (int j = 0; j < serverArray.length(); j++) {
                JSONObject serverObj = serverArray.optJSONObject(j);
                if (serverObj == null) {
                    continue;
                }
                if (serverJobj == null) {
                    serverJobj = serverObj;
                } else {
                    int buildWeight = serverJobj.optInt("weight");
                    int weight = serverObj.optInt("weight");
                    if (weight > buildWeight) {
                        serverJobj = serverObj;
                    }
                }
            }
        }
        return serverJobj;
    }

    // 获取所有大区列表
    @Override
    public void getAllZoneList(String gatewayHost, String appId, final ApiResponseCallback callback) {
        // The data array is wrapped as {"allZoneList": [...]} before caching and returning; a
        // missing array makes the put remove the key, leaving an empty object.
        GatewayReport.report("allin_sdk_gateall_getAllZoneList_call", null);
        KwaiHttp.ins().create(GatewayRequest.class)
                .getAllZoneList(gatewayHost, appId)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseData) {
                        Flog.d(TAG, "getAllZoneList onResponse: " + responseData.toString());
                        int errorCode = responseData.optInt("code");
                        String errorMsg = responseData.optString("msg");
                        JSONArray data = responseData.optJSONArray("data");
                        if (errorCode != 0) {
                            callback.onFailure(errorCode, errorMsg);
                            return;
                        }
                        // A failure while building or caching the result is reported as 20038, the
                        // same code used by getAllServerList and getEntireZoneList.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("allZoneList", data);
                            GatewayCacheManager.getInstance().cacheAllZoneListData(json);
                            callback.onSuccess(json);
                        } catch (Exception e) {
                            errorMsg = "getAllZoneList result put json exception: " + e.getMessage();
                            callback.onFailure(20038, errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        Flog.d(TAG, "getAllZoneList onFailure: " + exception.getMessage());
                        Throwable throwable = exception.getException();
                        if (HTTP_TIMEOUT.equals(throwable.getMessage())) {
                            callback.onFailure(HTTP_TIMEOUT_CODE, exception.getMessage());
                        } else {
                            callback.onFailure(exception.getErrorCode(), exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Does nothing when the callback is null; an empty cache reports 20031 and a parse error
     * reports 20032.
     */
    @Override
    public void getAllZoneListByCache(ApiResponseCallback callback) {
        if (callback == null) {
            return;
        }
        String allZoneListCache = GatewayCacheManager.getInstance().getCacheAllZoneListData();
        if (TextUtils.isEmpty(allZoneListCache)) {
            String errorMsg = "cache all zone data null";
            callback.onFailure(20031, errorMsg);
            return;
        }
        try {
            JSONObject result = new JSONObject(allZoneListCache);
            callback.onSuccess(result);
        } catch (Exception e) {
            Flog.d(TAG, "getAllZoneListByCache Exception: " + e.getMessage());
            String errorMsg = "AllZoneListByCache parse data error";
            callback.onFailure(20032, errorMsg);
        }
    }

    /**
     * Results are cached per zoneId, so getAllServerListByCache must be asked with the same zone
     * id to find them.
     */
    @Override
    public void getAllServerList(String gatewayHost, String appId, final long zoneId, final ApiResponseCallback callback) {
        GatewayReport.report("allin_sdk_gateall_getAllServerList_call", null);
        KwaiHttp.ins().create(GatewayRequest.class)
                .getAllServerList(gatewayHost, appId, zoneId)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseData) {
                        Flog.d(TAG, "getAllServerList onResponse: " + responseData.toString());
                        int errorCode = responseData.optInt("code");
                        String errorMsg = responseData.optString("msg");
                        if (errorCode != 0) {
                            callback.onFailure(errorCode, errorMsg);
                            return;
                        }
                        // The array is wrapped as {"allServerList": [...]} so the cached and
                        // returned values have the same shape as those of the other list calls.
                        JSONArray data = responseData.optJSONArray("data");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("allServerList", data);
                            GatewayCacheManager.getInstance().cacheAllServerListData(zoneId, json);
                            callback.onSuccess(json);
                        } catch (Exception e) {
                            errorMsg = "getAllServerList result put json exception: " + e.getMessage();
                            callback.onFailure(20038, errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        Flog.d(TAG, "getAllServerList onFailure: " + exception.getMessage());
                        if (HTTP_TIMEOUT.equals(exception.getException().getMessage())) {
                            callback.onFailure(HTTP_TIMEOUT_CODE, exception.getMessage());
                        } else {
                            callback.onFailure(exception.getErrorCode(), exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Does nothing when the callback is null; an empty cache for this zone reports 20033 and a
     * parse error reports 20034.
     */
    @Override
    public void getAllServerListByCache(long zoneId, ApiResponseCallback callback) {
        if (callback == null) {
            return;
        }
        String allServerListCache = GatewayCacheManager.getInstance().getCacheAllServerListData(zoneId);
        if (TextUtils.isEmpty(allServerListCache)) {
            String errorMsg = "cache all server list data null";
            callback.onFailure(20033, errorMsg);
            return;
        }

        try {
            JSONObject result = new JSONObject(allServerListCache);
            callback.onSuccess(result);
        } catch (Exception e) {
            Flog.d(TAG, "getAllServerListByCache Exception: " + e.getMessage());
            String errorMsg = "getAllServerListByCache parse data error";
            callback.onFailure(20034, errorMsg);
        }

    }

    /**
     * Same flow as getAllZoneList with the result wrapped under "entireZoneList"; the success
     * check comes first here, with the error branch last.
     */
    @Override
    public void getEntireZoneList(String gatewayHost, String appId, final ApiResponseCallback callback) {
        GatewayReport.report("allin_sdk_gateall_getEntireZoneList_call", null);
        KwaiHttp.ins().create(GatewayRequest.class)
                .getEntireZoneList(gatewayHost, appId)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseData) {
                        Flog.d(TAG, "getEntireZoneList onResponse: " + responseData.toString());
                        int errorCode = responseData.optInt("code");
                        String errorMsg = responseData.optString("msg");
                        JSONArray data = responseData.optJSONArray("data");
                        if (errorCode == 0) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("entireZoneList", data);
                                GatewayCacheManager.getInstance().cacheEntireZoneListData(json);
                                callback.onSuccess(json);
                            } catch (Exception e) {
                                errorMsg = "getEntireZoneList put json exception: " + e.getMessage();
                                callback.onFailure(20038, errorMsg);
                            }
                        } else {
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        if (HTTP_TIMEOUT.equals(exception.getException().getMessage())) {
                            callback.onFailure(HTTP_TIMEOUT_CODE, exception.getMessage());
                        } else {
                            callback.onFailure(exception.getErrorCode(), exception.getMessage());
                        }
                    }
                });
    }

    /**
     * Does nothing when the callback is null; an empty cache reports 20035 and a parse error
     * reports 20036.
     */
    @Override
    public void getEntireZoneListByCache(ApiResponseCallback callback) {
        if (callback == null) {
            return;
        }
        String entireZoneListCache = GatewayCacheManager.getInstance().getCacheEntireZoneListData();
        if (TextUtils.isEmpty(entireZoneListCache)) {
            String errorMsg = "cache all server list data null";
            callback.onFailure(20035, errorMsg);
            return;
        }
        try {
            JSONObject result = new JSONObject(entireZoneListCache);
            callback.onSuccess(result);
        } catch (Exception e) {
            Flog.d(TAG, "getEntireZoneListByCache Exception: " + e.getMessage());
            String errorMsg = "getEntireZoneListByCache parse data error";
            callback.onFailure(20036, errorMsg);
        }
    }

    /**
     * 获取历史服列表和角色信息
     */
    @Override
    public void getRoleList(String host, String appId, String openId, String token,
            final ApiResponseCallback callback) {
        // The raw response goes straight to onSuccess without any code check or caching, so the
        // caller must read the server's own status fields.
        KwaiHttp.ins().create(RoleListRequest.class)
                .requestHistoryServerAndRoleList(host, appId, openId, token)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseData) {
                        callback.onSuccess(responseData);
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        if (HTTP_TIMEOUT.equals(exception.getException().getMessage())) {
                            callback.onFailure(HTTP_TIMEOUT_CODE, exception.getMessage());
                        } else {
                            callback.onFailure(exception.getErrorCode(), exception.getMessage());
                        }
                    }
                });
    }

    /**
     * 查询游戏服务器
     */
    @Override
    public void queryGameServerInfo(String host, final AtomicInteger currentPage, final int pageSize, final ApiResponseCallback callback) {
        // Page 1 starts a new run by dropping previously merged servers; each call reports the
        // page result before deciding whether to fetch more.
        if (currentPage.get() == 1) {
            mGameServerInfo = null;
        }
        GatewayReport.report("allin_sdk_server_getgameserver_call", null);
        KwaiHttp.ins().create(GatewayRequest.class)
                .getGameServerInfo(host, currentPage.get(), pageSize)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int result = response.optInt("result");
                        String errorMsg = response.optString("error_msg");
                        // The report is sent for every page, so one multi-page run produces
                        // several result events.
                        reportGameServerInfoResult(result, errorMsg);
                        if (result == SERVER_SUCCESS) {
                            JSONObject serverData = response.optJSONObject("data");
                            if (serverData != null) {
                                int total = serverData.optInt("total");
                                // Sizes before and after the merge decide whether to continue.
                                // Example: total 25 with pages of 10 grows 10, 20, 25 and stops at
                                // 25; a page that adds nothing ends the run early, which avoids
                                // looping forever when the server returns fewer servers than its
                                // total.
                                int previousSize = getServerListDataSize();
                                mergeGameServerInfo(serverData);
                                int listSize = getServerListDataSize();
                                if (listSize == 0) {
                                    // No list merged at all still counts as success; the callback
                                    // then receives the merged object, which may be empty.
                                    callback.onSuccess(mGameServerInfo); // 没有合并到服务器数据，直接返回
                                } else if (listSize >= total || listSize == previousSize) {
                                    callback.onSuccess(mGameServerInfo); // 服务器数据拉取结束
                                } else {
                                    currentPage.incrementAndGet();
                                    queryGameServerInfo(host, currentPage, pageSize, callback);
                                }
                            } else {
                                // A success result without a "data" object is reported as 20055.
                                String errorMsg1 = "server data is null";
                                callback.onFailure(20055, errorMsg1);
                            }
                        } else {
                            // Failure text is the server's "error_msg" or a fixed fallback when
                            // that is empty, and in both cases the result value is appended in
                            // brackets.
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5[" + result + "]";
                            } else {
                                errorMsg += "[" + result + "]";
                            }
                            callback.onFailure(20055, errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        // The network error is reported before the callback runs; the message sent
                        // to the callback carries the error code in brackets.
                        Flog.v(TAG, "queryGameServerInfo onFailure: " + exception.getMessage());
                        int errorCode = exception.getErrorCode();
                        reportGameServerInfoResult(errorCode, exception.getMessage());
                        String errorMsg = "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u540e\u91cd\u8bd5" + "[" + errorCode + "]";
                        if (HTTP_TIMEOUT.equals(exception.getException().getMessage())) {
                            callback.onFailure(HTTP_TIMEOUT_CODE, errorMsg);
                        } else {
                            callback.onFailure(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Creates the holder even when serverData is null, so after the first page mGameServerInfo is
     * non-null; the first page's array is stored as is and later pages are appended into that same
     * array.
     */
    private void mergeGameServerInfo(JSONObject serverData) {
        if (mGameServerInfo == null) {
            mGameServerInfo = new JSONObject();
        }
        if (serverData == null) {
            return;
        }
        JSONArray serverListArr = serverData.optJSONArray("list");
        if (serverListArr == null) {
            return;
        }
        // An error while appending is only printed; the pages merged so far remain.
        try {
            JSONArray originArr = mGameServerInfo.optJSONArray(KEY_GAME_SERVER_INFO);
            if (originArr == null) {
                mGameServerInfo.put(KEY_GAME_SERVER_INFO, serverListArr);
            } else {
                for (int i = 0; i < serverListArr.length(); i++) {
                    originArr.put(serverListArr.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取合并的服务器数量
     */
    private int getServerListDataSize() {
        // Returns 0 when no run has stored a list yet; a holder without the list key makes
        // optJSONArray return null, and the resulting exception is caught and also yields 0.
        if (mGameServerInfo == null) {
            return 0;
        }
        try {
            return mGameServerInfo.optJSONArray(KEY_GAME_SERVER_INFO).length();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Result codes are sent as strings; the error text is attached only when it is not empty.
     */
    private void reportGameServerInfoResult(int resultCode, String errorStr) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", String.valueOf(resultCode));
        if (!TextUtils.isEmpty(errorStr)) {
            map.put("errorMsg", errorStr);
        }
        GatewayReport.report("allin_sdk_server_getgameserver_result", map);
    }

    /**
     * 查询游戏账号信息
     */
    @Override
    public void queryGameAccountInfo(String host, final ApiResponseCallback callback) {
        // Any failure, from the server or the network, is reported as 20054; unlike the other
        // calls no timeout code is produced.
        GatewayReport.report("allin_sdk_account_getgameaccount_call", null);
        KwaiHttp.ins().create(GatewayRequest.class)
                .getGameAccountInfo(host)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int result = response.optInt("result");
                        String errorMsg = response.optString("error_msg");
                        reportGameAccountResult(result, errorMsg);
                        // On success the full response object, not only its data, is handed to the
                        // callback.
                        if (result == SERVER_SUCCESS) {
                            callback.onSuccess(response);
                        } else {
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5[" + result + "]";
                            } else {
                                errorMsg += "[" + result + "]";
                            }
                            callback.onFailure(20054, errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        // The network error is reported first; the message sent to the callback
                        // carries the network error code in brackets.
                        reportGameAccountResult(exception.getErrorCode(), exception.getMessage());
                        Flog.v(TAG, "queryGameAccountInfo onFailure: " + exception.getMessage());
                        String errorMsg = "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u540e\u91cd\u8bd5" + "[" + exception.getErrorCode() + "]";
                        callback.onFailure(20054, errorMsg);
                    }
                });
    }

    /**
     * Same report shape as reportGameServerInfoResult, sent under the account event name.
     */
    private void reportGameAccountResult(int resultCode, String errorStr) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", String.valueOf(resultCode));
        if (!TextUtils.isEmpty(errorStr)) {
            map.put("errorMsg", errorStr);
        }
        GatewayReport.report("allin_sdk_account_getgameaccount_result", map);
    }
}
