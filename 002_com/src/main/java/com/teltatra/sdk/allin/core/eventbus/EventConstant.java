/*
 * Named string keys for event-bus events, grouped into nested holder classes by area: core
 * start-up and network results, privacy consent, platform account and payment flows, webview,
 * tracking, push, ads and customer service. The nested classes only hold constants. The string
 * values are what senders and receivers must agree on, so renaming a value breaks any code that
 * still posts or matches the old string.
 */
package com.teltatra.sdk.allin.core.eventbus;

public class EventConstant {

    public static final class Core {
        /**
         * Each constant is a compile-time String, so code that references it copies the literal
         * into itself; callers built against an old value keep that value until they are rebuilt.
         */
        public static final String EVENT_GLOBAL_OPTIONS_RECEIVED =
                "global_options_received";
        public static final String
                EVENT_RECEIVED_USER_AGENT =
                "received_user_agent";
        public static final String
                EVENT_RECEIVED_HEART_BEAT_RESULT =
                "received_heart_beat_result";
        public static final String
                EVENT_RECEIVED_HEART_BEAT_LOGOUT =
                "received_heart_beat_logout";
        public static final String
                EVENT_RECEIVED_RETENTION =
                "received_retention";
        public static final String
                EVENT_AFTER_CORE_INIT =
                "after_core_init";
    }

    public static final class privacy {
        public static final String EVENT_TAG = "privacy";
        /**
         * Unlike the tags around it, this name has the PARAM_ prefix rather than EVENT_, and its
         * value uses camelCase instead of snake_case.
         */
        public static final String PARAM_IS_AGREE = "isAgree";
    }

    public static final class platform {
        public static final String EVENT_INIT_TAG = "platform_init";
        public static final String EVENT_LOGIN_TAG = "platform_login";
        public static final String EVENT_LOGOUT_TAG = "platform_logout";
        public static final String EVENT_ROLE_UPDATE_TAG = "platform_role_update";
        /**
         * Still a distinct tag even though it is deprecated, so removing it breaks code that still
         * posts or matches it.
         */
        @Deprecated
        public static final String EVENT_ENTER_GAME_TAG = "platform_enter_game";
        /**
         * Not every tag in this group starts with platform_: game_purchase, order_event and
         * purchase_event do not, so filtering platform events by that prefix would miss these
         * three.
         */
        public static final String EVENT_GAME_PURCHASE = "game_purchase";
        public static final String EVENT_PAY_ORDER_EVENT_TAG = "order_event";
        public static final String EVENT_EXIT_TAG = "platform_exit";

        public static final String EVENT_PURCHASE_TAG = "purchase_event";
    }

    public static final class webview {
        public static final String EVENT_QUIT_TAG = "webview_quit";
    }

    public static final class Tracking {
        public static final String
                EVENT_RECEIVED_AF_ID =
                "received_af_id";
    }

    public static final class Push {
        public static final String
                EVENT_SYNC_PUSH_INFO =
                "sync_push_info";
    }

    public static final class Ad {
        public static final String EVENT_AD = "ad_event";
        public static final String EVENT_REWARD_VIDEO_SHOW = "reward_video_show";
    }

    public static final class CustomerService {
        public static final String
                EVENT_ZIP_LOGS =
                "zip_logs";
    }
}
