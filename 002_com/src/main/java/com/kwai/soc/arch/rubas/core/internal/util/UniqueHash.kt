/*
 * Derives a per-install 256-bit id and uses it for sampling decisions. ensureHash must run first:
 * it loads the decimal id from the PersistStore or, when none is stored, hashes device and clock
 * salts with SHA-256 and saves the result, filling idCache. hitSamplingRate then maps that id to a
 * fraction of the 256-bit range and compares it with the target rate.
 */
package com.kwai.soc.arch.rubas.core.internal.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.RubasIncubator
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.jvm.JvmStatic

/**
 * 自动生成一个hashid，以生成uuid
 *
 * 特性：uint256 hash。若不支持SHA256算法，整数类型使用-1。
 * 1. 使用占位字符填充[DEFAULT_DEVICE_ID]
 */
object UniqueHash {

    private const val HASH_ID_KEY = "my_hid"

    private const val TAG: String = "UniqueHash"
    private const val DEFAULT_DEVICE_ID = "unknown-device-id"


    // 注意使用权限，方式而至于crash
    fun getDeviceId(context: Context): String {
        val did: String?
        val getter = fun(): String? = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID,
        )
        // Runtime permissions exist from API 23 on, so only those releases need the check; without
        // the grant the placeholder id is returned.
        did = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                getter()
            } else {
                null
            }
        } else {
            getter()
        }
        LogUtil.debug(TAG) { "DID is $did" }
        return did ?: DEFAULT_DEVICE_ID
    }

    @JvmStatic
    fun genHashInternal(salts: List<String>): BigInteger {
        // Salts are joined with a pipe, so for example ["a","b"] hashes the text a|b.
        val src = salts.joinToString("|")
        // hash id
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            val bytes = digest.digest(src.toByteArray(Charset.forName(
                    "UTF-8"
            )))
            // Signum 1 reads the 32 digest bytes as unsigned, so the value lies in 0 to 2^256−1.
            BigInteger(1, bytes)
        } catch (e: NoSuchAlgorithmException) {
            Monitor.runtimeFatal("hashid", "no SHA256")
            BigInteger("-1")
        }
    }

    @JvmStatic
    fun generateHash(context: Context, externalSalt: String? = null): BigInteger {
        // The two clock readings make every call produce a different id even on the same device,
        // so the id stays stable only because ensureHash persists it.
        val id = mutableListOf<String>(
                getDeviceId(context),
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE,
                System.currentTimeMillis().toString(),
                System.nanoTime().toString(),
        )
        if (externalSalt != null) {
            id.add(externalSalt)
        }
        return genHashInternal(salts = id)
    }

    var idCache: BigInteger? = null

    @JvmStatic
    fun hitSamplingRate(target: Double): Boolean {
        idCache ?: run {
            LogUtil.error(TAG) { "UNLIKELY! id not cached." }
            Monitor.runtimeFatal("hashid", "not cached")
            return false
        }
        val p = BigDecimal(idCache)
        // Sixty-four hex F digits give 2^256−1, the largest digest value, so p/q falls in 0..1. An
        // id of -1 divides to a negative number that coerceIn lifts to 0.0, which passes any
        // target of 0 or more.
        val q = BigInteger(
                "FFFFFFFF".repeat(8), 16)
        return p.divide(
                BigDecimal(q),
                32,
                RoundingMode.HALF_UP,
        ).toDouble().coerceIn(0.0, 1.0) <= target
    }


    @JvmStatic
    fun ensureHash(context: Context, store: RubasIncubator.PersistStore) {
        // On later starts the stored decimal text is parsed back to give idCache.
        store.get(HASH_ID_KEY)?.also { hid ->
            idCache = BigInteger(hid)
            LogUtil.debug(TAG) { "exists hashID: $hid" }
            return
        }
        // 没有的话，那么写入
        generateHash(context).also { v ->
            idCache = v
            LogUtil.debug(TAG) { "generate a new hashID: $v" }
            store.set(key = HASH_ID_KEY, value = v.toString())
        }
    }
}
