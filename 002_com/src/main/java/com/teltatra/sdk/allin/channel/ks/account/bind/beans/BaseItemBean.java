/*
 * Base for list rows; each subclass reports TYPE_ITEM or TYPE_HEADER from getType.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.beans;

/**
 * Des： 列表-数据 基类
 */
public abstract class BaseItemBean {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    public abstract int getType();

}
