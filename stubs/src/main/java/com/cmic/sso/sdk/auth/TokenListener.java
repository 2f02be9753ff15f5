// Stand-in for the China Mobile one-tap login SDK (com.cmic.sso.sdk): result callback.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject jsonObject);
}
