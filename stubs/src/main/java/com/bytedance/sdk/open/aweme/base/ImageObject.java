// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which Maven Central does not serve: only the members the share plugin calls.

package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject implements MediaObject {
    public ArrayList<String> mImagePaths;
}
