package com.kwai.soc.arch.rubas.core.internal.util

import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.RubasIncubator

/**
 * # 崩溃恢复Helper
 *
 *
 * 启动一个新实验时，会用启动时间来记录此时的实验状况；结束实验后，会清除此flag。启动应用时，从
 * [RubasIncubator.PersistStore] 中查找是否有此flag，有，则认定此任务未被正常结束。
 */
internal object RecoveryHelper {
    private const val PREFIX_RECOVERY = "recovery"

    var store: RubasIncubator.PersistStore? = null

    // 设置store
    fun init(store: RubasIncubator.PersistStore) {
        RecoveryHelper.store = store
    }

    // 注入标记
    fun inject(s: IRubasSession) {
        // The key is "recovery_<rule name>_<identityId>" and the value is the session start time
        // as text. Nothing is written before init sets a store.
        store?.set(listOf(PREFIX_RECOVERY, s.rule.name, "${s.identityId}")
                .joinToString(separator = "_"),
                value = "${s.beganTimestamp}")
    }

    // 清除标记
    fun clear(s: IRubasSession) {
        store?.del(listOf(PREFIX_RECOVERY, s.rule.name, "${s.identityId}")
                .joinToString(separator = "_"))
    }

    /**
     * 返回未正常结束的cell
     */
    fun tryRecovery(): List<RecoveryCell>? {
        // Returns null when init has not set a store, and an empty list when no flags are left.
        val store = store ?: return null
        val ret = mutableListOf<RecoveryCell>()
        // 查标记
        store.getAll()
            .filterKeys { key -> key.startsWith("${PREFIX_RECOVERY}_") }
            .mapValues { v -> v.value?.toString()?.toLongOrNull() }
            .forEach { (key, beganTs) ->
                if (beganTs != null) {
                    // The part between the prefix and the last underscore is read back as the rule
                    // name. Entries whose value does not parse as a Long are skipped.
                    key.removePrefix("${PREFIX_RECOVERY}_").substringBeforeLast("_").also { name ->
                        ret.add(RecoveryCell(name, beganTs))
                    }
                }
            }
        return ret
    }

    class RecoveryCell(
            val ruleName: String,
            val beganTs: Long,
    )
}
