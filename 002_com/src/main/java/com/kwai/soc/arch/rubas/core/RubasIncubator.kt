/*
 * Holds the settings and collaborators that a rule run needs, and starts that run. Callers fill a
 * Builder through chained setters, and each setter returns the Builder itself. build() fills any
 * unset collaborator with its DEFAULT instance, an empty app version or a SharedPreferences-backed
 * store. start() passes the finished incubator to Monitor.init first and then to a new
 * RuleManagerImpl, whose onIncubate it calls. The nested interfaces define the store and gray-flag
 * hooks that callers may supply.
 */
package com.kwai.soc.arch.rubas.core

import android.content.Context
import android.content.SharedPreferences
import com.kwai.soc.arch.rubas.base.ICustomApplicationProvider
import com.kwai.soc.arch.rubas.core.internal.core.RuleManagerImpl
import com.kwai.soc.arch.rubas.core.internal.util.Monitor

/**
 * The constructor is private, so instances come only from Builder.build(). The fields are internal
 * so that module code such as Monitor and RuleManagerImpl can read them. grayFlagDetector is the
 * only collaborator left null when unset.
 */
class RubasIncubator private constructor(
        internal val context: Context,
        internal val appLaunchTs: Long,
        internal val appVersion: String,
        internal val configKey: String,
        internal val product: String? = null,
        internal val logger: Logger,
        internal val samplingInterceptor: SamplingRateInterceptor,
        internal val globalParam: ParameterFetcher,
        internal val specialParam: ParameterFetcher,
        internal val isExceptionThrowable: Boolean,
        internal val grayFlagDetector: GrayFlagDetector?,
        internal val inDebugEnv: Boolean,
        internal val store: PersistStore,
        internal val providers: List<ICustomApplicationProvider>
) {

    /**
     * 开始孵化
     */
    fun start() {

        // 初始化监控
        Monitor.init(this)

        // 开始孵化
        RuleManagerImpl(this).onIncubate()
    }

    /**
     * 构造rubas孵化器
     * @param context 上下文，内部使用[Context.getApplicationContext]
     * @param appLaunchTsInMs app启动时间（单位：毫秒）
     * @param product 当前app指代产品
     * @param cfgContentKey 所有rule配置内容key
     */
    class Builder @JvmOverloads constructor(
            private val context: Context,
            private val appLaunchTsInMs: Long,
            private val product: String? = null,
            private val cfgContentKey: String = "rubas_all_rules_content_latest"
    ) {

        /**
         * The store is lazy, so the SharedPreferences file is opened only when build() runs
         * without setPersistStore. Each Builder creates the store at most once, and repeated
         * build() calls share it.
         */
        private val defaultStore by lazy {
            object : PersistStore {

                /**
                 * This uses the Context given to the Builder, and it keeps its entries in the
                 * private preferences file "default_rubas_persist_store".
                 */
                val sp: SharedPreferences = context.getSharedPreferences("default_rubas_persist_store", Context.MODE_PRIVATE)
                override fun get(key: String): String? = sp.getString(key, null)
                /**
                 * apply() updates the in-memory map at once and writes to disk asynchronously, so
                 * a following get already sees the new value.
                 */
                override fun set(key: String, value: String) = sp.edit().putString(key, value).apply()
                override fun del(key: String) = sp.edit().remove(key).apply()
                override fun getAll(): Map<String, Any?> = sp.all

            }
        }

        /**
         * A null value here means the setter was never called, and build() then substitutes the
         * matching DEFAULT.
         */
        private var logger: Logger? = null
        private var gFetcher: ParameterFetcher? = null
        private var sFetcher: ParameterFetcher? = null
        private var samplingInterceptor: SamplingRateInterceptor? = null
        private var isExceptionThrowable: Boolean = false
        private var grayFlagDetector: GrayFlagDetector? = null
        private var inDebugEnv: Boolean = false
        private var store: PersistStore? = null
        private var appVersion: String? = null
        /**
         * Entries keep their insertion order. build() passes this same list object to the
         * incubator.
         */
        private val providers: ArrayList<ICustomApplicationProvider> = ArrayList()

        /**
         * 设置日志输出器
         */
        fun setLogger(l: Logger) = this.also { it.logger = l }

        /**
         * 设置全局参数fetcher
         */
        fun setGlobalParamFetcher(f: ParameterFetcher) = this.also { it.gFetcher = f }

        /**
         * 设置规则指定参数fetcher
         */
        fun setSpecialParamFetcher(f: ParameterFetcher) = this.also { it.sFetcher = f }

        /**
         * 设置采样率拦截
         */
        fun setSamplingRateInterceptor(ri: SamplingRateInterceptor) = this.also { it.samplingInterceptor = ri }

        /**
         * 设置异常抛出策略
         */
        fun setEnableThrowExceptions(enable: Boolean) = this.also { it.isExceptionThrowable = enable }

        /**
         * 设置灰度标识检测器
         */
        fun setGrayFlagDetector(detector: GrayFlagDetector) = this.also { it.grayFlagDetector = detector }

        /**
         * 设置当前是否在debug环境
         */
        fun setInDebugEnv(debug: Boolean) = this.also { it.inDebugEnv = debug }

        /**
         * 添加自定义Application提供者，已添加的不重复添加
         */
        fun addCustomApplicationProvider(provider: ICustomApplicationProvider) = this.also {
            // contains compares with equals, so a provider equal to one already added is skipped
            // silently.
            if (!providers.contains(provider)) {
                providers.add(provider)
            }
        }

        /**
         * 设置app版本号
         * @param version app版本号
         */
        fun setAppVersion(version: String) = apply {
            // apply returns this Builder, the same result the also-based setters give, so it can
            // still be chained.
            this.appVersion = version
        }

        /**
         * 设置持久化容器
         */
        fun setPersistStore(store: PersistStore) = this.also { it.store = store }

        /**
         * For example, a Builder made only with context and timestamp builds with appVersion "", a
         * null product, Logger.DEFAULT, both fetchers as ParameterFetcher.DEFAULT, both flags
         * false and configKey "rubas_all_rules_content_latest". Its store is the lazy
         * SharedPreferences store.
         */
        fun build(): RubasIncubator {
            // context.applicationContext is stored rather than the caller's context, so the
            // incubator does not hold on to the caller's context.
            return RubasIncubator(
                    context = context.applicationContext,
                    appLaunchTs = appLaunchTsInMs,
                    appVersion = appVersion ?: "",
                    product = product,
                    logger = logger ?: Logger.DEFAULT,
                    samplingInterceptor = samplingInterceptor ?: SamplingRateInterceptor.DEFAULT,
                    globalParam = gFetcher ?: ParameterFetcher.DEFAULT,
                    specialParam = sFetcher ?: ParameterFetcher.DEFAULT,
                    isExceptionThrowable = isExceptionThrowable,
                    grayFlagDetector = grayFlagDetector,
                    inDebugEnv = inDebugEnv,
                    configKey = cfgContentKey,
                    store = store ?: defaultStore,
                    providers = providers
            )

        }

    }

    /**
     * 灰度标识检测器
     */
    interface GrayFlagDetector {

        fun detectGrayFlag(): Boolean

    }

    /**
     * 持久化容器
     */
    interface PersistStore {

        /**
         * 拿{@param key}对应值
         */
        operator fun get(key: String): String?

        /**
         * 写{@param value}值到{@param key}对应值
         */
        operator fun set(key: String, value: String)

        /**
         * 删除{@param key}对应值
         */
        fun del(key: String)

        /**
         * 拿全部键值对
         */
        fun getAll(): Map<String, Any?>

    }

}
