/*
 * Keeps usage statistics on a worker: counters of published events and uploaded rules, duration
 * totals, and per-key top lists captured every 1 and 5 minutes. Callers feed onEventPublished and
 * onRuleUploaded; each ActivePool gathers values in record, and its repeating task folds record
 * into snap, keeping the larger value per key. start must supply the worker and store; it
 * schedules each pool and a 10-minute persist task that writes the date, snapshots and accumulated
 * counters into the store. tryUploadLastInformation uploads those stored values once the stored
 * date is no longer today, then resets them.
 */
package com.kwai.soc.arch.rubas.core.internal.util

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.kwai.soc.arch.rubas.base.IWorker
import com.kwai.soc.arch.rubas.base.struct.LruMap
import com.kwai.soc.arch.rubas.core.Logger
import com.kwai.soc.arch.rubas.core.RubasIncubator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class IOStat {

    /**
     * Null until start; every post goes through a safe call, so nothing is scheduled before then.
     */
    private var worker: IWorker? = null
    var store: RubasIncubator.PersistStore? = null

    /**
     * The persist task adds the time from this mark to now to TOTAL_DUR and then moves the mark to
     * now; callers set the starting mark and add to inWorkDur.
     */
    var workerCheckpointTs: Long = -1L
    var inWorkDur: Long = 0L

    var eventPublishTimes = 0

    var rulesUploadTimes = 0
    var rulesUploadLength = 0L

    /**
     * Counts publishes per event key: the first publish stores 1 and later ones add 1, so three
     * publishes of one key give 3. Pools rank by that count.
     */
    fun genEventPool(persistKey: String, intervalMin: Int): ActivePool<Int, Int> {
        return ActivePool(
            persistKey, intervalMin, 10,
            transformer = { it },
            updateHandler = { old, new -> old + new },
            compareHandler = { old, new -> when { old > new -> 1; old < new -> -1; else -> 0 } },
            objectBuilder = { eventHash, eventTimes ->
                JsonObject().apply {
                    addProperty("event", eventHash)
                    addProperty("times", eventTimes)
                }
            },
            recovery = { json ->
                buildMap {
                    // Input that does not parse or is not a JSON array yields an empty map, which
                    // tryRecovery ignores.
                    parseStringSafely(json)?.castAsArray()?.forEach { element ->
                        val element = element.castAsObject() ?: return@forEach
                        val hash = element.getAsString("event") ?: return@forEach
                        // -1 marks a missing field, so an entry with times of -1 is skipped like
                        // one without it.
                        val times = element.getAsInt("times", -1).takeIf { it != -1 } ?: return@forEach
                        put(hash, times)
                    }
                }
            }
        )
    }

    /**
     * Both pools get the same updates and differ only in how often they capture.
     */
    val eventPool: List<ActivePool<Int, Int>> = listOf(
        genEventPool(EVENTS_SNAP_1MIN, 1),
        genEventPool(EVENTS_SNAP_5MIN, 5)
    )

    /**
     * The value is (upload count, total length): the first upload of 300 bytes gives (1, 300), and
     * a second of 200 changes that same Tuple to (2, 500). Ranking uses total length only.
     */
    fun genRulePool(persistKey: String, intervalMin: Int): ActivePool<Tuple<Int, Long>, Int> {
        return ActivePool(
            persistKey, intervalMin, 10,
            transformer = { input -> Tuple(1, 1L * input) },
            updateHandler = { prev, length ->
                prev.first = prev.first + 1
                prev.second = prev.second + length * 1L
                prev
            },
            compareHandler = { a, b -> when { a.second > b.second -> 1; a.second < b.second -> -1; else -> 0 } },
            objectBuilder = { ruleName, v ->
                JsonObject().apply {
                    addProperty("rule", ruleName)
                    addProperty("times", v.first)
                    addProperty("length", v.second)
                }
            },
            recovery = { json ->
                buildMap {
                    parseStringSafely(json)?.castAsArray()?.forEach { element ->
                        val element = element.castAsObject() ?: return@forEach
                        val ruleName = element.getAsString("rule") ?: return@forEach
                        val times = element.getAsInt("times", -1).takeIf { it != -1 } ?: return@forEach
                        val length = element.getAsLong("length", -1).takeIf { it != -1L } ?: return@forEach
                        put(ruleName, Tuple(times, length))
                    }
                }
            }
        )
    }

    val rulePool: List<ActivePool<Tuple<Int, Long>, Int>> = listOf(
        genRulePool(RULES_SNAP_1MIN, 1),
        genRulePool(RULES_SNAP_5MIN, 5)
    )

    /**
     * record gathers values since the last capture; snap holds the merged top list that is
     * persisted and recovered under persistKey.
     */
    inner class ActivePool<V, I>(
        val persistKey: String,
        private val intervalMin: Int,
        initialSize: Int,
        val maxSize: Int = initialSize,
        private val transformer: (I) -> V,
        private val updateHandler: (V, I) -> V,
        private val compareHandler: (V, V) -> Int,
        private val objectBuilder: (String, V) -> JsonObject,
        private val recovery: (String) -> Map<String, V>
    ) {
        val record = LruMap<String, V>(initialSize, .75f, maxSize)
        val snap = LruMap<String, V>(initialSize, .75f, maxSize)

        // Captures, then posts the same task again after intervalMin minutes (5 gives 300000 ms),
        // so it repeats for as long as a worker is set.
        private fun generateTaskBlock(): () -> Unit = {
            capture()
            worker?.post(task, delayMs = intervalMin * 60L * 1000L)
        }

        // Lazy so the block can post itself by this property.
        private val task: () -> Unit by lazy { generateTaskBlock() }

        // Restores only a snapshot written on today's date, so a previous day's list never mixes
        // into the current one. Restored entries are added into snap, not swapped in.
        fun tryRecovery() {
            val store = store ?: return
            val storedDate = store.get(CURRENT_DATE)
            if (storedDate != nowDate) return
            val poolString = store.get(persistKey) ?: return
            val target = recovery(poolString).takeIf { it.isNotEmpty() } ?: return
            snap.putAll(target)
        }

        // The first value for a key goes through transformer; later ones are combined with the
        // stored value by updateHandler.
        fun update(key: String, value: I) {
            val old = record[key]
            if (old == null) {
                record[key] = transformer(value)
            } else {
                record[key] = updateHandler(old, value)
            }
        }

        // Folds the current window into snap and clears record. A key keeps the larger of its old
        // and new values, not their sum.
        fun capture() {
            if (snap.isEmpty()) {
                record.entries.forEach { (k, v) ->
                    snap[k] = v
                }
            } else {
                // Example: snap {a:3, b:5} and record {a:4, c:1} give {a:4, b:5, c:1}; sorting
                // yields b, a, c, and at most maxSize entries are kept.
                val clone = HashMap<String, V>(snap)
                snap.clear()
                record.entries.forEach { (nk, nv) ->
                    val old = clone[nk] ?: run {
                        clone[nk] = nv
                        return@forEach
                    }
                    if (compareHandler(nv, old) > 0) clone[nk] = nv
                }
                // descending order; distinct keys with equal values never compare as equal
                clone.toSortedMap { key1, key2 ->
                    val old = clone[key1]
                    val new = clone[key2]
                    if (old == null || new == null) 0
                    else when (val r = compareHandler(new, old)) {
                        // Returning 1 on a tie keeps both keys in the sorted map instead of
                        // dropping one as a duplicate.
                        0 -> if (key1 == key2) 0 else 1
                        else -> r
                    }
                }.entries.take(clone.size.coerceAtMost(maxSize)).forEach { (k, v) -> snap[k] = v }
            }
            // Runs in both branches, so each window starts empty.
            record.clear()
        }

        fun snapshotToString(): String? {
            // No entries gives null, which the persist task stores as an empty string.
            if (snap.size == 0) return null
            val jsonArr = JsonArray()
            snap.entries.forEach { (key, value) ->
                jsonArr.add(objectBuilder(key, value))
            }
            return jsonArr.toString()
        }

        // Recovery is posted before the first capture is scheduled, so restored entries are in
        // snap when record is first merged into it.
        fun start() {
            val w = worker ?: return
            w.post({ tryRecovery() })
            w.post(task, delayMs = intervalMin * 60L * 1000L)
        }
    }

    fun onEventPublished(name: String) {
        eventPublishTimes += 1
        eventPool.forEach {
            it.update(name, 1)
        }
    }

    /**
     * Adds to the overall counters and to each rule pool, where length feeds the per-rule total.
     */
    fun onRuleUploaded(name: String, length: Int) {
        rulesUploadTimes += 1
        rulesUploadLength += length
        rulePool.forEach {
            it.update(name, length)
        }
    }

    /**
     * With no store nothing is written and the task does not post itself again. Counters are added
     * to the stored totals and then zeroed, so each increment is counted in exactly one persist.
     */
    private fun generatePersistTask(): () -> Unit = {
        store?.let { store ->

            // persist pools
            store[CURRENT_DATE] = nowDate
            eventPool.forEach {
                store[it.persistKey] = it.snapshotToString().orEmpty()
            }
            rulePool.forEach {
                store[it.persistKey] = it.snapshotToString().orEmpty()
            }
            // Marks pending upload only when counters changed since the last persist.
            if (eventPublishTimes > 0 || rulesUploadTimes > 0 || rulesUploadLength > 0L) {
                store[TO_BE_UPLOAD] = 1.toString()
            }

            // accumulate times
            if (eventPublishTimes > 0) {
                val eventsCount = store[EVENT_PUBLISH_TIMES]
                    ?.toIntOrNull() ?: 0
                // Example: a stored "12" plus 3 new publishes is written as "15", and the field
                // goes back to 0.
                store[EVENT_PUBLISH_TIMES] = (eventsCount + eventPublishTimes).toString()
                eventPublishTimes = 0
            }
            if (rulesUploadTimes > 0) {
                val ruleUploadTimes = store[UPLOAD_TIMES]
                    ?.toIntOrNull() ?: 0
                store[UPLOAD_TIMES] = (ruleUploadTimes + rulesUploadTimes).toString()
                rulesUploadTimes = 0
            }
            if (rulesUploadLength > 0L) {
                val rulesTotalSize = store[UPLOAD_LENGTH]
                    ?.toLongOrNull() ?: 0L
                store[UPLOAD_LENGTH] = (rulesTotalSize + rulesUploadLength).toString()
                rulesUploadLength = 0L
            }

            // accumulate duration
            val lastCheckpointDur = store[TOTAL_DUR]
                ?.toLongOrNull() ?: 0L
            val curCheckpointTs = System.currentTimeMillis()
            // Example: a stored 600000 plus 600000 ms since the last mark is written as 1200000.
            store[TOTAL_DUR] = (lastCheckpointDur + curCheckpointTs - workerCheckpointTs).toString()
            workerCheckpointTs = curCheckpointTs

            val lastInWorkDur = store[WORK_DUR]
                ?.toLongOrNull() ?: 0L
            store[WORK_DUR] = (lastInWorkDur + inWorkDur).toString()
            inWorkDur = 0L

            // re-routine
            worker?.post(persistTask, delayMs = PERSIST_INTERVAL)
        }
    }

    val persistTask: () -> Unit by lazy { generatePersistTask() }

    /**
     * Worker and store are set before the pools start, since pool start reads the worker and
     * tryRecovery reads the store.
     */
    fun start(w: IWorker, persist: RubasIncubator.PersistStore) {
        worker = w
        store = persist
        eventPool.forEach { it.start() }
        rulePool.forEach { it.start() }
        w.post(persistTask, delayMs = PERSIST_INTERVAL)
    }

    companion object {

        const val EVENTS_SNAP_1MIN = "top_events_1min"
        const val EVENTS_SNAP_5MIN = "top_events_5min"
        const val RULES_SNAP_1MIN = "top_rules_1min"
        const val RULES_SNAP_5MIN = "top_rules_5min"

        const val EVENT_PUBLISH_TIMES = "events_count"
        const val UPLOAD_TIMES = "rule_upload_times"
        const val UPLOAD_LENGTH = "rule_upload_length"

        const val TOTAL_DUR = "total_duration"
        const val WORK_DUR = "work_duration"

        const val CURRENT_DATE = "current_date"
        const val TO_BE_UPLOAD = "to_be_upload"

        private const val PERSIST_INTERVAL = 10 * 60 * 1000L

        /**
         * Local date as yyyyMMdd, built fresh on each read, so a persist after midnight stamps the
         * new day.
         */
        val nowDate: String
            get() {
                val c = Calendar.getInstance(TimeZone.getDefault())
                val format = SimpleDateFormat("yyyyMMdd", Locale.US)
                return format.format(c.time)
            }

        /**
         * Malformed input gives null instead of an exception, so callers can chain safe calls.
         */
        fun parseStringSafely(json: String): JsonElement? {
            return try {
                JsonParser.parseString(json)
            } catch (e: JsonParseException) {
                null
            }
        }

        /**
         * Reads the stored date and flag; stats still dated today, or with no pending flag, are
         * left alone.
         */
        fun tryUploadLastInformation(store: RubasIncubator.PersistStore, logger: Logger) {
            if (store[CURRENT_DATE] == nowDate) return
            if (store[TO_BE_UPLOAD] != 1.toString()) return

            JsonObject().apply {
                // Snapshots are nested as parsed JSON; a snapshot that does not parse is left out.
                // Counters and durations are added as their stored strings.
                store[EVENTS_SNAP_1MIN]
                    ?.let { parseStringSafely(it) }
                    ?.let { add(EVENTS_SNAP_1MIN, it) }
                store[EVENTS_SNAP_5MIN]
                    ?.let { parseStringSafely(it) }
                    ?.let { add(EVENTS_SNAP_5MIN, it) }

                store[RULES_SNAP_1MIN]
                    ?.let { parseStringSafely(it) }
                    ?.let { add(RULES_SNAP_1MIN, it) }
                store[RULES_SNAP_5MIN]
                    ?.let { parseStringSafely(it) }
                    ?.let { add(RULES_SNAP_5MIN, it) }

                store[EVENT_PUBLISH_TIMES]
                    ?.let { addProperty(EVENT_PUBLISH_TIMES, it) }
                store[UPLOAD_TIMES]
                    ?.let { addProperty(UPLOAD_TIMES, it) }
                store[UPLOAD_LENGTH]
                    ?.let { addProperty(UPLOAD_LENGTH, it) }

                store[TOTAL_DUR]
                    ?.let { addProperty(TOTAL_DUR, it) }
                store[WORK_DUR]
                    ?.let { addProperty(WORK_DUR, it) }

                logger.upload(
                    13, "rubas_sdk_io_stat", toString()
                )

                // After the upload the stored snapshots, counters and flag are overwritten, so the
                // same data is not uploaded again.
                store[EVENTS_SNAP_1MIN] = "wrong json"
                store[EVENTS_SNAP_5MIN] = "wrong json"
                store[RULES_SNAP_1MIN] = "wrong json"
                store[RULES_SNAP_5MIN] = "wrong json"

                store[EVENT_PUBLISH_TIMES] = "0"
                store[UPLOAD_TIMES] = "0"
                store[UPLOAD_LENGTH] = "0"

                store[TOTAL_DUR] = "0"
                store[WORK_DUR] = "0"

                store[TO_BE_UPLOAD] = "0"
            }
        }
    }
}
