/*
 * Constants of the push module, here the notification actions.
 */
package com.teltatra.sdk.allin.push.common;

public class PushConstants {

    /**
     * What the user did with a notification.
     */
    public enum PushAction {
        /**
         * Its value is the string sent as action in the notification callback.
         */
        CLICK("click");

        public final String value;

        PushAction(String value) {
            this.value = value;
        }
    }
}
