/*
 * Three kinds, page show, click and element show, each tied to a fixed byte from 1 to 3 that
 * getType returns.
 */
package com.velbeno.gifshow.numberfour;

/**
 * Kinds of stored events; getType is the byte written before each record.
 */
public enum NumberFourEventType {
    PAGE_SHOW((byte) 1),
    CLICK_EVENT((byte) 2),
    ELEMENT_SHOW((byte) 3);

    private final byte mType;

    NumberFourEventType(byte type) {
        mType = type;
    }

    public byte getType() {
        return mType;
    }
}
