// Stand-in for the vendor open SDK com.kwai.opensdk (share to the ks app), which no registry serves: only the members the share plugin calls.

package com.kwai.opensdk.sdk.model.postshare;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public class MultiPictureEdit {
    public static class Req extends BaseReq {
        public PostShareMediaInfo mediaInfo;

        @Override
        public String getCommand() {
            return "MultiPictureEdit";
        }
    }
}
