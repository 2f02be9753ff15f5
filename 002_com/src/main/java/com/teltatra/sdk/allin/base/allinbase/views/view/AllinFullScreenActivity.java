/*
 * Provides a base Activity that runs full screen without a title. It forwards lifecycle callbacks
 * to ActivityLifeCycleManager and sends the back key to the top KwaiFrameView. onCreate hides the
 * bars, lets content extend into display cutouts and asks NotchScreenManager for notch sizes. The
 * result goes to an empty portrait or landscape hook chosen from the display rotation. A change of
 * configuration orientation asks for notch information again.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import com.teltatra.sdk.allin.base.allinbase.entity.NotchProperty;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.notchscreentool.INotchScreen;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.notchscreentool.NotchScreenManager;
import com.teltatra.sdk.allin.base.allinbase.utils.ScreenUtils;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;

public class AllinFullScreenActivity extends Activity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // These forwarding overrides call super first and then pass the same arguments, with this
        // activity, to the shared ActivityLifeCycleManager.
        ActivityLifeCycleManager.ins().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLifeCycleManager.ins().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityLifeCycleManager.ins().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any content is set because requestWindowFeature in hideActionStatusBar
        // must be called before setContentView, which subclasses call after super.onCreate.
        hideActionStatusBar();
        ScreenUtils.hideBottomStatusBar(this);
        displayCutoutModeShortEdges();
        adapterNotchScreen();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // ScreenUtils.hideBottomStatusBar is applied again each time the window gains focus,
            // not only once in onCreate.
            ScreenUtils.hideBottomStatusBar(this);
        }
    }

    private void adapterNotchScreen(){
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                // A null result means neither notch hook is called.
                if (notchScreenInfo != null) {
                    NotchProperty notchProperty = new NotchProperty();
                    notchProperty.notchHeight = notchScreenInfo.notchHeight;
                    notchProperty.statusBarHeight =  notchScreenInfo.statusBarHeight;
                    notchProperty.navigationBarHeight = notchScreenInfo.navigationBarHeight;
                    onAdapterNotchScreen(notchProperty);
                }
            }
        });
    }

    private void onAdapterNotchScreen(NotchProperty notchProperty){
        // The branch is chosen from the current display rotation at callback time, not from the
        // configuration orientation.
        if (!isLandscape()){
            onAdapterNotchScreenForPortrait(notchProperty);
        }else {
            onAdapterNotchScreenForLandscape(notchProperty);
        }
    }

    public boolean isLandscape() {
        int landscape = getScreenOrientation(this);
        // A rotation of 90 or 270 degrees counts as landscape, and 0 or 180 counts as portrait.
        // Rotation is measured from the display's natural orientation.
        return landscape == Surface.ROTATION_90 || landscape == Surface.ROTATION_270;
    }

    public int getScreenOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }


    /**
     * Empty by default. Subclasses override this and the landscape hook to pad content around the
     * notch and the bars.
     */
    public void onAdapterNotchScreenForPortrait(NotchProperty notchProperty){

    }

    public void onAdapterNotchScreenForLandscape(NotchProperty notchProperty){

    }

    private void hideActionStatusBar() {
        //去标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN is passed as both value and mask, so only that flag changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /***
     * 全面屏手机使用全部区域展示
     */
    private void displayCutoutModeShortEdges() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // layoutInDisplayCutoutMode exists only from API 28. On older versions the attributes are
        // written back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // P api = 28
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(layoutParams);
    }

    /**
     * Starts at 0. The first configuration change therefore always counts as an orientation change
     * and re-runs the notch adaptation.
     */
    private int mOrientation;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityLifeCycleManager.ins().onConfigurationChanged(this,newConfig);
        // Only a real orientation change triggers a new notch lookup. Other configuration changes
        // are just forwarded.
        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
            adapterNotchScreen();
        }
    }

    @Override
    protected void onRestart() {
        // ScreenUtils.hideBottomStatusBar is applied again before super.onRestart when the
        // activity comes back from being stopped.
        ScreenUtils.hideBottomStatusBar(this);
        super.onRestart();
        ActivityLifeCycleManager.ins().onRestart(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            KwaiFrameView frameView = KwaiFrameViewManager.getInstance().getTopVisibleView();
            // Back is handed to the frame-view manager only when the top visible frame view
            // belongs to this activity. This keeps views shown over another activity from taking
            // the key.
            if (frameView != null && frameView.getActivity() == this) {
                if (KwaiFrameViewManager.getInstance().handleBackPressed()) {
                    // Returns true only when the manager consumed the press. Otherwise the default
                    // handling, such as finishing the activity, still runs.
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
