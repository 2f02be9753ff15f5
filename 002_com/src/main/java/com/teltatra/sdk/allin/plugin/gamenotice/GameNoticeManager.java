/*
 * init must run before getGameNotice. A later init replaces the model, and requests always go to
 * whichever model is current.
 */
package com.teltatra.sdk.allin.plugin.gamenotice;

/**
 * Entry of the game notice plugin: keeps the NoticeModel built from the init config and fetches
 * notices through it.
 */
public class GameNoticeManager {
    private static final GameNoticeManager INS = new GameNoticeManager();

    private NoticeModel mNoticeModel;

    private GameNoticeManager() {
    }

    public static GameNoticeManager getIns() {
        return INS;
    }

    public void init(NoticeConfig config) {
        mNoticeModel = new NoticeModel(config);
    }

    public NoticeModel getNoticeModel() {
        return mNoticeModel;
    }

    public void getGameNotice(int showType, GameNoticeListener listener) {
        if (mNoticeModel == null) {
            // Answered synchronously, before any request is made. For example, getGameNotice(1, l)
            // before init calls l.onFail(20000, ...) at once.
            listener.onFail(20000, "game notice is not initialized");
            return;
        }
        mNoticeModel.requestNoticeContent(showType, listener);
    }
}
