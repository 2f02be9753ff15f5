// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no registry serves: only the members the share plugin calls.

package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MediaObject mediaObject;
}
