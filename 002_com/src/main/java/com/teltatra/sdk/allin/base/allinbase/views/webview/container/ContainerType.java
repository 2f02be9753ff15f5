/*
 * Maps each container kind to an int code. fromType returns the constant with a matching code and
 * falls back to UNSET for any unknown code; for example, 5 gives UNSET.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.container;

/**
 * WebView 所在容器的类型
 */
public enum ContainerType {
    /**
     * 不设置类型
     */
    UNSET(-1),
    ACTIVITY(0),
    VIEW(1),
    DIALOG_FULL_SCREEN(2),
    DIALOG_WRAP_CONTENT(3);

    public int type;

    ContainerType(int type) {
        this.type = type;
    }

    public static ContainerType fromType(int type) {
        for (ContainerType containerType : ContainerType.values()) {
            if (containerType.type == type) {
                return containerType;
            }
        }
        return UNSET;
    }
}
