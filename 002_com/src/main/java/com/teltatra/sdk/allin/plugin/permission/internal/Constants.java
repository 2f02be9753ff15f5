/*
 * Holds the integer result codes that permission requests pass to callbacks. 1 means success, and
 * each code in the 2070x range names a validation or busy failure that stops a request before any
 * system prompt is shown.
 */
package com.teltatra.sdk.allin.plugin.permission.internal;

public class Constants {

    public static class Code {
        /**
         * 成功或权限被授予
         */
        public static final int CODE_SUCCESS = 1;
        /**
         * activity不能为空
         */
        public static final int CODE_NULL_ACTIVITY = 20700;
        /**
         * Reported when the permission list is empty or when a unit has no permission name.
         */
        public static final int CODE_EMPTY_PERMISSION = 20701;
        /**
         * permission_desc不能为空
         */
        public static final int CODE_EMPTY_PERMISSION_DESC = 20702;
        /**
         * guide_to_settings不能为空
         */
        public static final int CODE_EMPTY_GUIDE_TO_SETTINGS = 20703;
        /**
         * 权限正在申请中
         */
        public static final int CODE_REQUESTING_PERMISSION = 20704;
        /**
         * 权限没有在AndroidManifest.xml中声明
         */
        public static final int CODE_PERMISSION_NOT_DECLARED = 20705;

    }
}
