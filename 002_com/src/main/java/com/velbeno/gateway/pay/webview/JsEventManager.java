/*
 * Keeps one process-wide list of JsNativeEventCommunication listeners and sends each
 * JsEmitParameter to EventBus and to every registered listener; register, unRegister and onEvent
 * share one lock on the singleton.
 */
package com.velbeno.gateway.pay.webview;

import com.velbeno.gateway.pay.params.webview.JsEmitParameter;
import com.velbeno.utility.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * web event 发送和订阅事件分发管理
 */
public final class JsEventManager {

  private List<JsNativeEventCommunication> mCommunications = new LinkedList<>();

  private JsEventManager() {
  }

  public static JsEventManager getInstance() {
    // The holder class loads on the first call, so class initialization creates the instance
    // lazily and only once.
    return ManagerHolder.INSTANCE;
  }

  public synchronized void register(JsNativeEventCommunication communication) {
    if (communication == null) {
      return;
    }

    // Null and already-registered listeners (compared with equals) are ignored, so each listener
    // gets an event at most once.
    if (!mCommunications.contains(communication)) {
      mCommunications.add(communication);
    }
  }

  public synchronized void unRegister(JsNativeEventCommunication communication) {
    mCommunications.remove(communication);
  }

  public synchronized void onEvent(JsEmitParameter sendMessage) {
    // With no listener registered, the event is not posted to EventBus either.
    if (CollectionUtils.isEmpty(mCommunications)) {
      return;
    }
    EventBus.getDefault().post(sendMessage);
    // Listeners run in registration order on the caller's thread while the lock is held.
    for (JsNativeEventCommunication e : mCommunications) {
      e.onEvent(sendMessage);
    }
  }

  private static class ManagerHolder {
    static final JsEventManager INSTANCE = new JsEventManager();
  }
}
