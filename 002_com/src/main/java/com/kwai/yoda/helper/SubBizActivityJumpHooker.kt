/*
 * Picks the Activity class to open for a URL whose bizContainer query parameter names a
 * sub-business container, and starts it. jumpSubBizActivity parses the URL through
 * getJumpActivity, which reads the parameter and looks it up first in the remote map from the
 * Azeroth2 switch config and then in the local map filled by addSubBizMap. Class names become
 * classes through the configured NewClassMethodProvider. A match that names the current activity
 * ends the search with null, so the caller does not reopen the screen it is already on.
 */
package com.kwai.yoda.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.skywalker.ext.nullIfEmpty
import com.kwai.yoda.Yoda
import com.kwai.yoda.util.YodaLogUtil

/**
 * 子业务框架跳转的hooker,增加local子业务框架跳转的兜底方案
 *
 * 思路: getMatchActivityClazz方法里面，先获取远程的map。如果成功获取远程的，就返回远程的activity.
 * 如果没有成功获取远程的，就返回local的值
 */
class SubBizActivityJumpHooker {

    /**
     * Fallback map from container name to Activity class name; addSubBizMap merges into it, and a
     * later entry with the same key overwrites the earlier one.
     */
    private val localSubBizMap: MutableMap<String, String> = mutableMapOf()

    /**
     * 添加局部的子业务框架Activity的关联Map
     */
    fun addSubBizMap(subBizList: Map<String, String>) {
        localSubBizMap.putAll(subBizList)
    }

    /**
     * 尝试获取本地的子业务框架Activity,进行跳转
     */
    fun jumpSubBizActivity(activity: Activity?, url: String?, intent: Intent?): Boolean {
        // Missing input returns false without touching the intent, so the caller can take its
        // normal route.
        if (activity == null || intent == null || url.isNullOrEmpty()) {
            return false
        }
        // The current activity's class name is passed along so that a mapping pointing back to
        // this activity yields no jump.
        val activityClazz = getJumpActivity(url, activity.componentName?.className)
        activityClazz?.let {
            YodaLogUtil.i(TAG, "jumpSubBizActivity clazz: ${activityClazz.name}")
            // The caller's intent is reused: only its target component is replaced, while its
            // extras and flags stay as they are.
            intent.setClass(activity, activityClazz)
            activity.startActivity(intent)
            return true
        }
        return false
    }

    /**
     * 获取跳转的子业务框架Activity
     */
    fun getJumpActivity(url: String?, curClassName: String?): Class<out Activity>? {
        if (url.isNullOrEmpty()) return null
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "parse subBiz fail")
            return null
        }
        return getJumpActivity(uri, curClassName)
    }

    /**
     * 获取跳转的子业务框架Activity
     * @param uri 跳转的url，这个的query中包含bizContainer(子业务框架名)
     * @param curClassName 当前的activity的类名。避免出现重复跳转
     */
    fun getJumpActivity(uri: Uri?, curClassName: String?): Class<out Activity>? {
        if (uri == null) return null
        val subBiz = try {
            uri.getQueryParameter(PARAM_BIZ_CONTAINER)
        } catch (e: Exception) {
            // A failed read, for example on an opaque URI such as a mailto: link, continues with
            // an empty name, which getMatchActivityFromMap treats as no match.
            YodaLogUtil.i(TAG, "getQueryParameter fail")
            ""
        }
        return getMatchActivityClazz(subBiz, curClassName)
    }

    /**
     * 通过子业务框架名，获取对应的Activity类
     */
    private fun getMatchActivityClazz(subBiz: String?, curClassName: String?): Class<out Activity>? {
        // Gson type token for Map<String, String>, needed because generic type arguments are
        // erased at runtime.
        val type = TypeToken.getParameterized(Map::class.java, String::class.java, String::class.java).type
        // Null when Azeroth2.switch is null, which the map lookup below treats as no remote match.
        val remoteSubBizMap: Map<String, String>? =
            Azeroth2.switch?.getValue(
                key = YODA_BIZ_CONTAINER_CONFIG,
                type = type,
                defaultValue = mutableMapOf<String, String>()
            )

        val subBizActivity = getMatchActivityFromMap(subBiz, remoteSubBizMap)
        // Example: if the remote map sends "live" to the current activity's own class, needJump is
        // false and null is returned without consulting the local map.
        if (!needJump(curClassName, subBizActivity)) {
            return null
        }
        // 如果远程的map里面没有得到可用的Activity类，就在local的里面获取
        val clazz = invokeSubBizActivityClazz(subBizActivity)
        if (clazz != null) {
            return clazz
        }

        val localSubBizActivity = getMatchActivityFromMap(subBiz, localSubBizMap)
        if (!needJump(curClassName, localSubBizActivity)) {
            return null
        }
        return invokeSubBizActivityClazz(localSubBizActivity)
    }

    /**
     * 返回跳转的Activity的Class
     */
    private fun invokeSubBizActivityClazz(subBizActivityName: String?): Class<out Activity>? {
        return kotlin.runCatching {
            return@runCatching subBizActivityName?.let {
                // asSubclass throws ClassCastException for a class that is not an Activity;
                // runCatching turns that, and a ClassNotFoundException, into a logged null.
                Yoda.get().config?.mNewClassMethodProvider?.createNewClass(it)?.asSubclass(Activity::class.java)
            }
        }.getOrElse {
            YodaLogUtil.i(TAG, "get match activity class from map fail, e:$it")
            null
        }
    }

    /**
     * 从传入的Map中获取要跳转Activity的类名
     * @param subBiz 子业务框架名
     * @param subBizMap 存有子业务框架名和跳转Activity类名的对应关系表
     * @return 对应subBiz的跳转类名
     */
    private fun getMatchActivityFromMap(subBiz: String?, subBizMap: Map<String, String>?): String? {
        if (subBiz.isNullOrEmpty()) return null
        // An empty class name comes back as null, so a blank entry counts as no match, and a blank
        // remote entry falls through to the local map.
        val matchActivity = subBizMap?.get(subBiz)?.nullIfEmpty()
        return if (matchActivity.isNullOrEmpty()) {
            null
        } else {
            matchActivity
        }
    }

    companion object {
        private const val TAG = "SubBizActivityJumpHooker"
        private const val PARAM_BIZ_CONTAINER = "bizContainer"
        private const val YODA_BIZ_CONTAINER_CONFIG = "yoda_biz_container_config"

        /**
         * 判断是否需要跳转Activity
         * @param curClassName 当前的Activity的类名
         * @param subBizActivityName 要跳转的Activity的类名
         */
        private fun needJump(curClassName: String?, subBizActivityName: String?): Boolean {
            // With no current class name there is nothing to compare against, so any candidate,
            // null included, allows the jump.
            if (curClassName.isNullOrEmpty()) {
                return true
            }
            return curClassName != subBizActivityName
        }
    }
}
