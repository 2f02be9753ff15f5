/*
 * Stores offline package match info as JSON strings in one SharedPreferences file keyed by hyId,
 * and keeps the code cache tag through YodaSharedPreferences. Reads go through the DAO of the
 * inner Database, which parses each entry and drops any that fail to parse. Writes, removals and
 * clears go straight to the preferences with apply, so they return before the data reaches disk.
 * The preferences file is opened lazily, from the middleware's app context, on first use.
 */
package com.kwai.yoda.store

import android.content.Context
import android.content.SharedPreferences
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.yoda.store.db.offline.OfflinePackageMatchInfoDB
import com.kwai.yoda.store.sp.YodaSharedPreferences
import com.kwai.yoda.util.GsonUtil

/**
 * What the web container keeps on disk: the installed offline packages' match info (one JSON
 * entry per hyId) and the code cache tag.
 */
class YodaStorage {
    /** Reads of the stored match info. */
    inner class OfflinePackageMatchInfoDao {
        /**
         * Every value in the file is read. Non-string values and unparsable JSON are skipped, so a
         * corrupt entry makes the list shorter instead of failing the whole read.
         */
        fun getAll(): List<OfflinePackageMatchInfoDB> =
            prefs.all.values.mapNotNull { parse(it as? String) }

        /**
         * A hyId with no stored entry is skipped, so the result may be shorter than the input; it
         * keeps the input's order.
         */
        fun getInHyIds(hyIds: Array<String>): List<OfflinePackageMatchInfoDB> =
            hyIds.mapNotNull { parse(prefs.getString(it, null)) }
    }

    /** The tables of the store. */
    inner class Database {
        val offlinePackageMatchInfoDao = OfflinePackageMatchInfoDao()
    }

    private val prefs: SharedPreferences by lazy {
        Azeroth2.appContext.getSharedPreferences(MATCH_INFO_NAME, Context.MODE_PRIVATE)
    }

    private val sharedPreferences = YodaSharedPreferences()

    val database = Database()

    val codeCacheTag: String?
        get() = sharedPreferences.getCodeCacheTag()

    fun putCodeCacheTag(tag: String) {
        sharedPreferences.putCodeCacheTag(tag)
    }

    /**
     * Null input gives null, and so does any exception thrown while parsing.
     */
    private fun parse(json: String?): OfflinePackageMatchInfoDB? = try {
        json?.let { GsonUtil.fromJson(it, OfflinePackageMatchInfoDB::class.java) }
    } catch (e: Exception) {
        null
    }

    fun getAllOfflinePackageMatchInfo(): List<OfflinePackageMatchInfoDB> = database.offlinePackageMatchInfoDao.getAll()

    fun updateOfflinePackageMatchInfoDB(info: OfflinePackageMatchInfoDB) {
        // Writing the same hyId again replaces the earlier entry, so each hyId has at most one.
        prefs.edit().putString(info.hyId, GsonUtil.toJson(info)).apply()
    }

    fun removeOfflinePackageMatchInfoByHyId(hyId: String) {
        prefs.edit().remove(hyId).apply()
    }

    fun removeOfflinePackageMatchInfoByHyIds(hyIds: List<String>) {
        // An empty list returns before an editor is opened; otherwise all the removals are
        // committed in one apply.
        if (hyIds.isEmpty()) return
        prefs.edit().apply { hyIds.forEach { remove(it) } }.apply()
    }

    fun removeAllOfflinePackageMatchInfo() {
        // Clears only the match info file; the code cache tag is kept through
        // YodaSharedPreferences and is left untouched.
        prefs.edit().clear().apply()
    }

    /** Request info lives only in memory (the handler's cache); nothing of it is stored. */
    fun removeOfflinePackageRequestInfoByHyId(hyId: String) {}

    fun removeAllOfflinePackageRequestInfo() {}

    companion object {
        private const val MATCH_INFO_NAME = "yoda_offline_match_info"
    }
}
