/*
 * Host activity that shows a single status TextView, starts the SDK in onCreate, and records every
 * module result passed to its listener. Game code uses call to reach a module function and
 * getResults to read the recorded lines.
 */
package com.teltatra.sdk.allin.demo;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.teltatra.sdk.allin.bridge.AllinSDKNativeActivity;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's launcher: a native-game host activity that inits the SDK on create and offers the
 * game's calls through {@link #call}. Each module result is logged and kept, newest last.
 */
public class AllinDemoActivity extends AllinSDKNativeActivity {
    private static final String TAG = "AllinDemo";

    /**
     * Wrapped with Collections.synchronizedList, so adds from the listener and the copy made in
     * getResults share one lock.
     */
    private final List<String> mResults = Collections.synchronizedList(new ArrayList<String>());
    private TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatus = new TextView(this);
        mStatus.setText("SDK starting");
        setContentView(mStatus);
        // Passed empty; no init parameters are set here.
        Map<String, String> params = new HashMap<>();
        AllinSDK.init(params, new OnWrapperListener() {
            @Override
            public void onModule(String moduleName, String funcName, String result) {
                // For example, module "pay", function "pay" and result "ok" give the line "pay/pay
                // ok", which is logged, stored and shown.
                String line = moduleName + "/" + funcName + " " + result;
                Log.i(TAG, "onModule " + line);
                mResults.add(line);
                mStatus.setText(line);
            }
        });
    }

    /**
     * A game call: module function with its params.
     */
    public Object call(String module, String func, Map<String, Object> params) {
        return AllinSDK.invoke(module, func, params);
    }

    public List<String> getResults() {
        // Returns a copy, so callers get a snapshot taken at call time and cannot change the
        // stored list.
        return new ArrayList<>(mResults);
    }
}
