/*
 * Helpers for a splash-screen Activity. They make its window transparent and immersive, and let it
 * draw into a display cutout. They also build a full-screen view that shows the bundled splash.png
 * asset, and hand control to the game's main Activity. frameLayout returns null when the image
 * cannot be loaded, so a caller can skip the splash view. launchGame finishes the calling
 * Activity, so it belongs last.
 */
package com.teltatra.sdk.allin.plugin.channel_splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

public class SplashKit {

    /**
     * 启动游戏
     *
     * @param mActivity 来自当前启动游戏的  Activity
     */
    public static void launchGame(Activity mActivity) {
        // The target is found by the implicit action "game.action.Main", limited to this app's own
        // package, so the game Activity must declare that action. Extras from the splash's
        // launching intent are copied so they reach the game.
        Intent intent = new Intent();
        intent.putExtras(mActivity.getIntent());
        intent.setPackage(mActivity.getPackageName());
        intent.setAction("game.action.Main");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mActivity.startActivity(intent);

        //覆盖启动动画
        mActivity.overridePendingTransition(0, android.R.anim.fade_out);

        //销毁欢迎界面
        mActivity.finish();
    }

    public static void handleWindow(Window window) {
        if (window != null) {
           window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
           hideNavigation(window);
           // layoutInDisplayCutoutMode exists only from API 28. SHORT_EDGES lets the window draw
           // under a notch on the short edges of the screen.
           if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(layoutParams);
            }
        }
    }

    public static FrameLayout frameLayout(Activity activity) {

        Bitmap bitmap = bitmap(activity);
        // No image means no view, so callers must handle a null return.
        if (bitmap == null) return null;

        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

         ImageView imageView = new ImageView(activity);
         imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         imageView.setBackgroundColor(Color.WHITE);
        // CENTER_CROP fills the whole view while keeping the aspect ratio and cropping what
        // overflows. The white background sits behind any transparent pixels.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
         imageView.setImageBitmap(bitmap);
         frameLayout.addView(imageView);
        return frameLayout;
    }

    public static Bitmap bitmap(Activity activity) {
        try {
            // Every failure here becomes a logged null, because Throwable is caught: a missing
            // asset, an I/O error, or an out-of-memory error while decoding. decodeStream also
            // returns null for data it cannot decode.
            InputStream open = activity.getResources().getAssets().open("splash.png");
            Bitmap bitmap = BitmapFactory.decodeStream(open);
            open.close();
            return bitmap;
        } catch (Throwable t) {
            Log.d("SplashKit", "闪屏图片加载失败: " + t.getMessage());
            t.printStackTrace();
        }
        return null;
    }

    public static void hideNavigation(Window window) {
        if (window != null) {
            // IMMERSIVE keeps the bars hidden until the user swipes from an edge. The LAYOUT_*
            // flags lay content out as if the bars were already hidden, so it does not shift when
            // they appear.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }



}
