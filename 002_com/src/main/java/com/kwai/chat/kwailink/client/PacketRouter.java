/*
 * Routes received packets to PacketReceiveListeners registered under a pattern. A pattern is
 * either an exact "Push." command or a prefix ending in '.'. Registration checks the pattern, then
 * adds the listener to a per-pattern set that is created on demand. route() skips null packets and
 * commands, records push statistics, and in the main process drops Push commands addressed to
 * another user id. It then calls every listener whose pattern matches, so a listener registered
 * under two matching patterns is called twice.
 */
package com.kwai.chat.kwailink.client;

import android.os.Build;

import com.kwai.chat.kwailink.base.KwaiLinkGlobal;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.log.KLogKlink;
import com.kwai.chat.kwailink.utils.EventReporter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 路由收到的消息到按command或前缀注册的PacketReceiveListener。
 * 路由时，cmd会与pushListeners中的每个pattern比较，匹配的listener依次被调用。
 */
public class PacketRouter {

    private static final String TAG = "PacketRouter";
    private static final Map<String, Set<PacketReceiveListener>> pushListeners = new ConcurrentHashMap<>();
    /**
     * push消息的所有的command前缀
     */
    private static final String PUSH_PREFIX = "Push.";

    /**
     * 检查命令是否以'Push.'开头(即Push.Prot等)且不含连续的'.'
     *
     * @param command 等待检查的Command
     * @return boolean command is legal
     */
    public static boolean validatePushCommandOrPrefix(String command) {
        // Examples: "Push.Prod" and "Push.Prod." pass, "Msg.Prod" fails the prefix test, and
        // "Push..Prod" fails the double-dot test; "Push." itself passes.
        if (!command.startsWith(PUSH_PREFIX)) {
            KLogKlink.e(TAG, "Illegal command: ''" + command + "'' doesn't start with 'Push.'");
            return false;
        }

        if (command.contains("..")) {
            KLogKlink.e(TAG, "Illegal command: '" + command + "' has consecutive '.'");
            return false;
        }
        return true;
    }

    /**
     * Set the global listener for push messages under "Push." prefix.
     * To register the listener dedicated to specific command or prefix ,
     * use method {@link #setPacketReceiveListener(PacketReceiveListener, String)} instead.
     *
     * @param listener PacketReceiveListener
     */
    public static void setPacketReceiveListener(PacketReceiveListener listener) {
        // Registering under "Push." makes it a global listener: as a prefix it matches every Push
        // command, and matchCommand also gives it every command outside "Push.".
        setPacketReceiveListener(listener, PUSH_PREFIX);
    }

    /**
     * Unregister the global PacketReceiveListener.
     */
    public static void unsetPacketReceiveListener(PacketReceiveListener listener) {
        unsetPacketReceiveListener(listener, PUSH_PREFIX);
    }

    /**
     * To register listener for cmd or prefix.
     * Command should start with 'Push.' eg. 'Push.Prod' these will be matched exactly.
     * Prefix should start with 'Push.' and end with '.' eg. 'Push.Prod.' these will be prefix matched
     */
    public static void setPacketReceiveListener(final PacketReceiveListener listener, String cmdOrPrefix) {

        KLogKlink.i(TAG, "Register packet listener, command=" + cmdOrPrefix);

        // An invalid pattern is logged and then ignored, so the listener is not registered at all.
        if (!validatePushCommandOrPrefix(cmdOrPrefix)) {
            return;
        }

        Set<PacketReceiveListener> listeners;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // computeIfAbsent makes the get-or-create step atomic on API 24 and above.
            listeners = pushListeners.computeIfAbsent(cmdOrPrefix, command -> new CopyOnWriteArraySet<>());
        } else {
            // 在不支持computeIfAbsent的版本给整个map加锁
            synchronized (pushListeners) {
                listeners = pushListeners.get(cmdOrPrefix);
                if (listeners == null) {
                    listeners = new CopyOnWriteArraySet<>();
                    pushListeners.put(cmdOrPrefix, listeners);
                }
            }
        }

        // The set ignores a listener that is already present under this pattern.
        listeners.add(listener);
    }

    public static void unsetPacketReceiveListener(PacketReceiveListener listener, String cmdOrPrefix) {
        KLogKlink.i(TAG, "Unregister packet listener, command=" + cmdOrPrefix);

        // Once the last listener for a pattern is removed, the pattern itself is dropped, so route
        // no longer visits it.
        Set<PacketReceiveListener> listeners = pushListeners.get(cmdOrPrefix);
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                pushListeners.remove(cmdOrPrefix);
            }
        }
    }

    /**
     * 判断Push下发的cmd是否满足Pattern
     */
    private static boolean matchCommand(String pattern, String cmd) {
        // 不以"Push."开头的cmd交给"Push."全局监听
        if (!cmd.startsWith(PUSH_PREFIX) && pattern.equals(PUSH_PREFIX)) {
            // Example: the command "Chat.Msg" matches the pattern "Push." through this branch and
            // matches no other pattern.
            return true;
        }

        // With the pattern "Push.Prod.", the command "Push.Prod.Msg" matches as a prefix. With the
        // exact pattern "Push.Prod", "Push.Prod.Msg" does not match, but "Push.Prod" does.
        if (pattern.endsWith(".")) {
            return cmd.startsWith(pattern); // prefix pattern
        } else {
            return cmd.equals(pattern); // exact pattern
        }
    }

    public static void route(PacketData data) {
        if (data == null) {
            return;
        }

        String subBiz = data.getSubBiz();
        String cmd = data.getCommand();
        // A null command returns before any statistics or logging.
        if (cmd == null) {
            return;
        }

        // 只针对Push消息的统计
        if (data.isPushStatSampled() && KwaiLinkGlobal.isMainProcess()) {
            // 主进程收包的统计
            EventReporter.onPushStat(subBiz, cmd, "mainReceived");
        }


        KLogKlink.i(TAG, "route, command=" + cmd + ", seqNo=" + data.getSeqNo());

        // 如果不是main进程，则不进行用户uid检查
        if (KwaiLinkGlobal.isMainProcess() && cmd.startsWith(PUSH_PREFIX) &&
                data.getPacketHeaderUid() != null && !data.getPacketHeaderUid().equals(KwaiLinkClient.getAppUserId())) {
            // The user id check covers only Push commands whose header carries a uid; a mismatched
            // packet is reported as KLINK_MISBEHAVIOR and reaches no listener.
            KLogKlink.e(TAG, "Received [" + data.getCommand() + "] for user[" + data.getPacketHeaderUid() + "], while we are [" + KwaiLinkClient.getAppUserId() + "]." +
                    " This may happens when switching account. Dropped.");
            // 上报埋点
            EventReporter.reportEvent("KLINK_MISBEHAVIOR", new HashMap<String, String>() {
                {
                    put("misbehavior", "UidMismatch");
                    put("command", cmd);
                    put("to_user", data.getPacketHeaderUid());
                    put("current_user", KwaiLinkClient.getAppUserId());
                    put("location", "java");
                }
            }, 1.0f);
            return;
        }

        // 分发给所有匹配的listener
        boolean dispatched = false;
        // Iterating the concurrent map needs no lock, so a pattern registered or removed during
        // routing may or may not be visited.
        for (Map.Entry<String, Set<PacketReceiveListener>> stringSetEntry : pushListeners.entrySet()) {
            if (matchCommand(stringSetEntry.getKey(), cmd)) {
                for (PacketReceiveListener listener : stringSetEntry.getValue()) {
                    // Each listener gets a one-element list; dispatched becomes true only when at
                    // least one listener was actually called.
                    listener.onReceive(Collections.singletonList(data));
                    dispatched = true;
                }
            }
        }

        // 只针对Push消息的统计
        // 被业务层消费的统计
        if (data.isPushStatSampled() && KwaiLinkGlobal.isMainProcess() && dispatched) {
            // "bizReceived" is recorded only for sampled push packets in the main process that
            // reached at least one listener.
            EventReporter.onPushStat(subBiz, cmd, "bizReceived");
        }
    }
}
