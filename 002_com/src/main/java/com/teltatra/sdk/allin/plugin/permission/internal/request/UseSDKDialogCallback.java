/*
 * Implements the request callback by showing the SDK's own dialogs. For the explain step, it joins
 * each denied permission's text from descMap into one newline-separated message. For the settings
 * step, it does the same with text from settingsGuideMap. The message goes to
 * PermissionViewManager, which shows either a request view or a settings-guide view. The listener
 * passed along maps the view's confirm to onRationalePositive with the same denied list, and its
 * cancel to onRationaleNegative. The final result is ignored.
 */
package com.teltatra.sdk.allin.plugin.permission.internal.request;

import android.app.Activity;
import android.text.TextUtils;

import com.teltatra.sdk.allin.plugin.permission.internal.view.OnBehaviorListener;
import com.teltatra.sdk.allin.plugin.permission.internal.view.PermissionViewManager;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.RequestCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ExplainScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ForwardScope;

import java.util.List;
import java.util.Map;

public class UseSDKDialogCallback implements RequestCallback {
    private Activity activity;
    /**
     * Both maps are keyed by permission name and must be non-null, because every non-empty denied
     * name is looked up with get.
     */
    private Map<String, String> descMap;
    private Map<String, String> settingsGuideMap;

    public UseSDKDialogCallback(Activity activity, Map<String, String> descMap, Map<String, String> settingsGuideMap) {
        this.activity = activity;
        this.descMap = descMap;
        this.settingsGuideMap = settingsGuideMap;
    }

    @Override
    public void onExplainReason(ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
        StringBuilder sb = new StringBuilder();
        // A newline follows every entry except the last, so [A, B] with texts a and b gives
        // "a\nb". An empty name is skipped with no separator, but a name with no text still adds
        // one, so [A, X, B] with X unmapped gives "a\n\nb".
        for (int i = 0; i < deniedList.size(); i++) {
            String name = deniedList.get(i);
            if (TextUtils.isEmpty(name))
                continue;

            String info = descMap.get(name);
            if (!TextUtils.isEmpty(info)) {
                sb.append(info);
            }
            if (deniedList.size() == 1 || i == deniedList.size() - 1)
                continue;
            sb.append("\n");
        }
        PermissionViewManager.getInstance().showRequestView(activity, sb.toString(), new OnBehaviorListener() {
            @Override
            public void onConfirm() {
                scope.onRationalePositive(deniedList);
            }

            @Override
            public void onCancel() {
                scope.onRationaleNegative();
            }
        });
    }

    @Override
    public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < deniedList.size(); i++) {
            String name = deniedList.get(i);
            if (TextUtils.isEmpty(name))
                continue;

            String guide = settingsGuideMap.get(name);
            if (!TextUtils.isEmpty(guide)) {
                sb.append(guide);
            }
            if (deniedList.size() == 1 || i == deniedList.size() - 1)
                continue;
            sb.append("\n");
        }
        PermissionViewManager.getInstance().showGuideToSettingsView(activity, sb.toString(), new OnBehaviorListener() {
            @Override
            public void onConfirm() {
                scope.onRationalePositive(deniedList);
            }

            @Override
            public void onCancel() {
                scope.onRationaleNegative();
            }
        });
    }

    @Override
    public void onResult(List<String> grantedList, List<String> deniedList) {
    }
}
