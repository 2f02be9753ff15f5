/*
 * Looks up typed config values by name, with each call passing the value to use as a fallback;
 * subclasses supply the actual lookup.
 */
package com.kwai.soc.arch.rubas.core

import com.google.gson.JsonElement

abstract class ParameterFetcher {

    companion object {

        /**
         * Fallback built lazily on first access, where every getter returns the passed default
         * unchanged, so callers always get their own defaults back.
         */
        internal val DEFAULT by lazy {
            object : ParameterFetcher() {
                override fun getBoolByName(cfgName: String, defaultVal: Boolean): Boolean {
                    return defaultVal
                }

                override fun getDoubleByName(cfgName: String, defaultVal: Double): Double {
                    return defaultVal
                }

                override fun getJsonByName(cfgName: String, defaultVal: JsonElement?) = defaultVal

                override fun getStringByName(cfgName: String, defaultVal: String) = defaultVal
            }
        }
    }

    abstract fun getBoolByName(cfgName: String, defaultVal: Boolean): Boolean
    abstract fun getDoubleByName(cfgName: String, defaultVal: Double): Double
    /**
     * This is the only getter whose default and result may be null.
     */
    abstract fun getJsonByName(cfgName: String, defaultVal: JsonElement?): JsonElement?
    abstract fun getStringByName(cfgName: String, defaultVal: String): String
}
