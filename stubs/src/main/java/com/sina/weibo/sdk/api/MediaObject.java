// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no registry serves: only the members the share plugin calls.

package com.sina.weibo.sdk.api;

import java.io.Serializable;

public class MediaObject implements Serializable {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;
}
