/*
 * A plugin that fetches in-game notices and reports the result through CommonCompCallback. init
 * sets up the notice manager with the app id, app version and host. It also registers a listener
 * that supplies the current server and zone ids when asked. getGameNotice needs that setup in
 * place. A missing or non-numeric type and every fetch result each end in a callback, but a call
 * dropped for coming too fast reports nothing.
 */
package com.teltatra.sdk.allin.comp.game_notice;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.common_comp.CommonCompCallback;
import com.teltatra.sdk.allin.common_comp.CommonCompTemplate;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.AllinSystemUtils;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.plugin.gamenotice.GameNoticeListener;
import com.teltatra.sdk.allin.plugin.gamenotice.GameNoticeManager;
import com.teltatra.sdk.allin.plugin.gamenotice.NoticeConfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameNotice extends CommonCompTemplate {
    private final static String TAG = "GameNotice";
    private static final GameNotice sInstance = new GameNotice();

    public static GameNotice getInstance() {
        return sInstance;
    }

    @Override
    public void init() {
        super.init();
        NoticeConfig config = new NoticeConfig();
        config.setAppId(AllinDataManager.getInstance().getAppId())
                .setAppVersion(AllinSystemUtils.getPackageVersion()[0])
                .setHost(AllinHostConstant.getINS().getHost())
                .setIDynamicParameterListener(new NoticeConfig.IDynamicParameterListener() {
                    // Values are read from the game data at call time, so they follow later server
                    // or zone changes; any other key yields null.
                    @Override
                    public Object getParams(String key) {
                        switch (key){
                            case "getServerId":
                                return AllinDataManager.getInstance().getGameData().serverId;
                            case "getZoneId":
                                return AllinDataManager.getInstance().getGameData().zoneId;
                            default:
                                return null;
                        }
                    }
                });
        GameNoticeManager.getIns().init(config);
    }

    @Override
    public void attachBaseContext(Context context, String config) {
        // do nothing
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    public void getGameNotice(Map<String, Object> params) {
        // A call that arrives too soon after the previous one is dropped with only a debug log, so
        // its caller gets no callback.
        if (SingleClickUtils.isFastClick("commonComp", "getGameNotice")) {
            Flog.d(TAG, "violent click getGameNotice");
            return;
        }
        Flog.i(TAG, "getGameNotice");
        int noticeType = verifyNoticeType(params);
        // verifyNoticeType has already sent the error callback before it returns -1.
        if (noticeType == -1) {
            return;
        }
        GameNoticeManager.getIns().getGameNotice(noticeType, new GameNoticeListener() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("list", jsonArray);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // Success is reported as code 1, with the array wrapped under "list": [n1,n2]
                // becomes {"list":[n1,n2]}.
                CommonCompCallback.getGameNoticeCallback(1, "Get game notice success", dataJson);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure passes the manager's own code and message through, with no data.
                CommonCompCallback.getGameNoticeCallback(code, msg, null);
            }
        });
    }

    /**
     * Accepts a number or numeric text, because the value is turned into a string before parsing:
     * 3 and "3" both give 3. A missing key or a value such as "abc" sends code 20000 and gives -1.
     */
    private int verifyNoticeType(Map<String, Object> params) {
        Object gameNoticeTypeObj = params.get("gameNoticeType");
        if (gameNoticeTypeObj == null) {
            CommonCompCallback.getGameNoticeCallback(20000, "game_notice_type is null", null);
        } else {
            try {
                return Integer.parseInt(String.valueOf(gameNoticeTypeObj));
            } catch (ClassCastException | NumberFormatException ex) {
                CommonCompCallback.getGameNoticeCallback(20000, "ClassCastException game_notice_type", null);
            }
        }
        return -1;
    }
}
