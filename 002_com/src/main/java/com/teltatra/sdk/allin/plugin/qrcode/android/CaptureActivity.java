/*
 * Full-screen camera scanner that returns one QR result to the activity that started it. start
 * builds a ZxingConfig and launches this activity for a result; onCreate reads that config back,
 * falling back to defaults, and builds the camera manager, beep and inactivity helpers. The camera
 * opens only once both onResume has run and the preview surface exists: onResume opens it directly
 * if hasSurface is set, otherwise it waits for surfaceCreated. Album images and the public
 * handleDecode both end by putting the text in the launching intent and finishing with RESULT_OK;
 * back navigation finishes with RESULT_CANCELED.
 */
package com.teltatra.sdk.allin.plugin.qrcode.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.teltatra.sdk.allin.base.allinbase.entity.NotchProperty;
import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinFullScreenActivity;
import com.teltatra.sdk.allin.plugin.qrcode.bean.ZxingConfig;
import com.teltatra.sdk.allin.plugin.qrcode.camera.CameraManager;
import com.teltatra.sdk.allin.plugin.qrcode.decode.DecodeImgCallback;
import com.teltatra.sdk.allin.plugin.qrcode.decode.DecodeImgThread;
import com.teltatra.sdk.allin.plugin.qrcode.view.AspectRatioSurfaceView;
import com.teltatra.sdk.allin.plugin.qrcode.view.ViewfinderView;
import com.teltatra.sdk.allin.zxing.Result;

import java.io.IOException;

public class CaptureActivity extends AllinFullScreenActivity implements SurfaceHolder.Callback {

    private final static String TAG = CaptureActivity.class.getSimpleName();

    private CameraManager cameraManager;
    /**
     * Created in initCamera after the camera opens and nulled in onPause, so getHandler returns
     * null whenever the camera is not running.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Whether the preview surface currently exists; set in surfaceCreated, cleared in
     * surfaceDestroyed, and read by onResume and onPause to choose between opening the camera now
     * and waiting for the callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private ImageView backIV;
    private ImageView albumIV;
    private AspectRatioSurfaceView previewView;
    public ZxingConfig config;
    private SurfaceHolder surfaceHolder;

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //ZxingConfig是配置类
        try {
            // getExtras() returns null when the intent has no extras, and the cast fails if the
            // extra has another type; both land in the catch and leave config null for the default
            // below.
            config = (ZxingConfig) getIntent().getExtras().get("zxingConfig");
        } catch (Exception e) {
            Flog.i("config",e.toString());
        }

        if (config == null) {
            config = new ZxingConfig();
        }
        // The layout is looked up by resource name and must be set before initView's name-based
        // findViewById calls.
        setContentView(ResUtil.getLayout(this, "allin_teltatra_qr_capture_activity"));
        // Only created here; the camera itself is opened later in initCamera once a surface
        // exists.
        cameraManager = new CameraManager(this, config);
        initView();

        // Starts false so the first onResume registers the surface callback instead of opening the
        // camera.
        hasSurface = false;
        //闲置计时器
        inactivityTimer = new InactivityTimer(this);
        //处理扫描的一些东东
        beepManager = new BeepManager(this);
        //设置扫描是否有声音，震动
        beepManager.setPlayBeep(config.isPlayBeep());
        // Both flags come from config, so default settings apply when the starter passed no config
        // extra.
        beepManager.setVibrate(config.isShake());
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //预览界面
        previewView = findViewById(ResUtil.getId(this, "preview_view"));
        //扫描框
        viewfinderView = findViewById(ResUtil.getId(this, "viewfinder_view"));

        backIV = findViewById(ResUtil.getId(this, "iv_back"));
        // Cancels with RESULT_CANCELED, which QrCodeManager reports to its listener as onCancel.
        backIV.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                CaptureActivity.this.setResult(Activity.RESULT_CANCELED);
                CaptureActivity.this.finish();
            }
        });
        albumIV = findViewById(ResUtil.getId(this, "iv_album"));
        albumIV.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                CaptureActivity.this.openAlbum();
            }
        });
        // GONE rather than INVISIBLE, so the hidden album button takes no layout space.
        switchVisibility(albumIV, config.isShowAlbum());
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 10 is matched in this class's onActivityResult, which decodes the picked
        // image.
        startActivityForResult(intent, 10);
    }

    /**
     * 扫描成功的回调
     */
    public void handleDecode(Result rawResult) {
        Flog.i(TAG, "handleDecode");
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();

        // Reuses the intent that started this activity, so the returned data also still carries
        // the zxingConfig extra next to codedContent.
        Intent intent = getIntent();

        intent.putExtra("codedContent", rawResult.getText());

        // codedContent is the key QrCodeManager reads back when the request code matches.
        setResult(RESULT_OK, intent);
        CaptureActivity.this.finish();
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * 切换显示效果
     */
    private void switchVisibility(View view, boolean isShow) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //控制扫描框大小
        viewfinderView.setCameraManager(cameraManager);
        viewfinderView.requestLayout();
        // Cleared so initCamera builds a fresh handler; onPause already nulls it, so this matters
        // on the first resume.
        handler = null;

        surfaceHolder = previewView.getHolder();
        // A surface that survived the pause will not fire surfaceCreated again, so the camera must
        // be opened here.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // Otherwise opening waits for surfaceCreated; onPause removes this callback again if
            // the surface never appeared.
            surfaceHolder.addCallback(this);
        }
        beepManager.updatePrefs();
        inactivityTimer.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (cameraManager != null) {
            cameraManager.onConfigurationChanged(getCameraDisplayOrientation());
        }
        Flog.d(TAG, "onConfigurationChanged......");
    }

    /**
     * 初始化Camera
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // onResume and surfaceCreated can both reach initCamera in one session; this prevents a
        // second open.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder, getCameraDisplayOrientation());
            // The preview view gets the camera's resolution once the driver is open and that
            // resolution is known.
            previewView.setPreviewResolution(cameraManager.getCameraResolution());
            // Created only after the driver opens, so a new handler never starts against a closed
            // camera.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (IOException ioe) {
            // Any open failure, I/O or runtime, is logged and the activity finishes without
            // setting a result, which Android reports to the starter as RESULT_CANCELED.
            Flog.w(TAG, ioe.getMessage());
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Flog.w(TAG, "Unexpected error initializing camera  " + e.getLocalizedMessage());
            displayFrameworkBugMessageAndExit();
        }
    }

    @Override
    public void onAdapterNotchScreenForPortrait(NotchProperty notchProperty) {
        if (notchProperty == null) {
            Flog.d(TAG, "Portrait notchProperty is null");
            return;
        }

        // A notch height of zero or less falls back to the status bar height, so the buttons still
        // sit below the status bar.
        try {
            // 适配刘海屏, 设置返回和相册按钮在刘海屏下方
            int notchHeight = notchProperty.notchHeight <= 0 ? notchProperty.statusBarHeight : notchProperty.notchHeight;
            int margin = getResources().getDimensionPixelSize(ResUtil.getDimen(this, "allin_teltatra_22px"));

            if (backIV != null) {
                // The casts assume both buttons sit in a RelativeLayout; a ClassCastException or
                // any other error is logged by the catch and leaves the margins unchanged.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backIV.getLayoutParams();
                params.topMargin = notchHeight;
                params.setMarginStart(margin);
                backIV.setLayoutParams(params);
            }

            if (albumIV != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) albumIV.getLayoutParams();
                params.topMargin = notchHeight;
                params.setMarginEnd(margin);
                albumIV.setLayoutParams(params);
            }
        } catch (Exception e) {
            Flog.e(TAG, "onAdapterNotchScreenForPortrait error", e);
        }
    }

    @Override
    public void onAdapterNotchScreenForLandscape(NotchProperty notchProperty) {
        if (notchProperty == null) {
            Flog.d(TAG, "Landscape notchProperty is null");
            return;
        }

        try {
            // 适配刘海屏, 让返回或相册按钮避开刘海所在一侧
            int notchHeight = notchProperty.notchHeight <= 0 ? notchProperty.statusBarHeight : notchProperty.notchHeight;
            int margin = getResources().getDimensionPixelSize(ResUtil.getDimen(this, "allin_teltatra_22px"));

            // In ROTATION_90 the notch inset becomes the back button's start margin, in
            // ROTATION_270 the album button's end margin; the other edges get the
            // allin_teltatra_22px dimension, and ROTATION_0 or ROTATION_180 change nothing.
            int landscapeOrientation = getScreenOrientation(this);
            if (landscapeOrientation == Surface.ROTATION_90) {
                if (backIV != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backIV.getLayoutParams();
                    params.topMargin = margin;
                    params.setMarginStart(notchHeight);
                    backIV.setLayoutParams(params);
                }

                if (albumIV != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) albumIV.getLayoutParams();
                    params.topMargin = margin;
                    params.setMarginEnd(margin);
                    albumIV.setLayoutParams(params);
                }
            } else if (landscapeOrientation == Surface.ROTATION_270) {
                if (backIV != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backIV.getLayoutParams();
                    params.topMargin = margin;
                    params.setMarginStart(margin);
                    backIV.setLayoutParams(params);
                }

                if (albumIV != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) albumIV.getLayoutParams();
                    params.topMargin = margin;
                    params.setMarginEnd(notchHeight);
                    albumIV.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, "onAdapterNotchScreenForPortrait error", e);
        }
    }

    @Override
    public int getScreenOrientation(Context context) {
        // Returns a Surface.ROTATION_* constant, not degrees, which is what the landscape notch
        // code compares against.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    /**
     * 获取预览方向
     */
    private int getCameraDisplayOrientation() {
        int orientation = 0;
        // Always reads the info for camera 0, so the result is computed for that camera only.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        // Maps the rotation constant to degrees; any other value keeps 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = 0;
                break;
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: sensor at 270 and display at 90 gives (270+90)%360=0, then (360-0)%360=0.
            orientation = (info.orientation + orientation) % 360;
            orientation = (360 - orientation) % 360;  // compensate the mirror
        } else {  // back-facing
            // Example: sensor at 90 and display at 270 gives (90-270+360)%360=180; adding 360
            // keeps the value non-negative before the modulo.
            orientation = (info.orientation - orientation + 360) % 360;
        }
        Flog.d(TAG, "getCameraDisplayOrientation:" + orientation);
        return orientation;
    }

    /**
     * 切换闪光灯图片
     */
    public void switchFlashImg(int flashState) {
    }

    /**
     * Finishes without setting a result, so the starter sees RESULT_CANCELED.
     */
    private void displayFrameworkBugMessageAndExit() {
        CaptureActivity.this.finish();
    }

    @Override
    protected void onPause() {
        Flog.i(TAG, "onPause");
        // Stopped while the camera is still open, before closeDriver below; nulling it makes
        // getHandler return null until the next initCamera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        //关闭摄像头
        cameraManager.closeDriver();
        // If the surface never appeared, the callback added in onResume is removed so a late
        // surfaceCreated cannot open the camera while paused.
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases what onPause only paused: the inactivity timer and the viewfinder animation.
        inactivityTimer.shutdown();
        viewfinderView.stopAnimator();

        super.onDestroy();
    }

    /**
     * Surface的生命周期
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Flog.d(TAG, "surfaceCreated......");
        // The flag stays true across pauses, so a surface that outlives a pause is reopened by
        // onResume instead of here.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Flog.d(TAG, "surfaceDestroyed......");
        // Cleared so the next onResume waits for surfaceCreated instead of opening on a destroyed
        // surface.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Flog.d(TAG, "surfaceChanged......");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful album picks are handled; a cancelled pick leaves scanning running
        // unchanged.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                // Success goes through handleDecode, so an album image returns its text to the
                // starter exactly like a camera scan.
                DecodeImgThread decodeImgThread = new DecodeImgThread(getApplicationContext(), uri, new DecodeImgCallback() {
                    @Override
                    public void onImageDecodeSuccess(Result result) {
                        handleDecode(result);
                    }

                    @Override
                    public void onImageDecodeFailed() {
                        // The toast is posted through ThreadUtil.executeUI rather than shown
                        // directly, so this callback does not depend on running on the UI thread.
                        ThreadUtil.executeUI(()->{
                            Toast.makeText(CaptureActivity.this, ResUtil.getString(CaptureActivity.this, "allin_teltatra_scan_failed_tip"), Toast.LENGTH_SHORT).show();
                        });
                    }
                });

                decodeImgThread.start();
            } else {
                // A pick with no data URI shows the same failure toast without starting a decode.
                Toast.makeText(this, ResUtil.getString(this, "allin_teltatra_scan_failed_tip"), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the same way as the back button, and the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Launches with request code 1621932, the code QrCodeManager's lifecycle listener filters on;
     * the config travels as the zxingConfig extra that onCreate reads back.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        ZxingConfig zxingConfig = new ZxingConfig();
        zxingConfig.setDecodeBarCode(false);
        zxingConfig.setReactColor(Color.parseColor("#FF4906"));
        zxingConfig.setFrameLineColor(Color.parseColor("#32FFFFFF"));
        zxingConfig.setFullScreenScan(false);
        intent.putExtra("zxingConfig", zxingConfig);
        activity.startActivityForResult(intent, 1621932);
    }
}
