/*
 * Gives each jump kind the int code 1 to 4 stored in JumpDetailBean.jump_type; getJumpType returns
 * that code.
 */
package com.teltatra.sdk.allin.plugin.galtazo.data;

public enum JumpType {

    /**
     * 应用内跳转
     */
    IN_APP_JUMP(1),
    /**
     * 应用外跳转
     */
    OUT_APP_JUMP(2),
    /**
     * H5跳转
     */
    H5_JUMP(3),
    /**
     * 无动作，不触发跳转
     */
    NO_JUMP(4),
    ;


    private final int jumpType;

    JumpType(int type) {
        jumpType = type;
    }

    public int getJumpType() {
        return jumpType;
    }
}
