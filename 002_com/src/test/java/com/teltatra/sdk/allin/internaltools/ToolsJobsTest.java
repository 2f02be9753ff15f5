package com.teltatra.sdk.allin.internaltools;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.test.platform.app.InstrumentationRegistry;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.services.FileDownloadService;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.internaltools.switchicon.SwitchIconManager;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import stubs.server.LocalServer;

import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.await;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.call;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.count;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.map;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * commonComp jobs of ToolsImpl, called as the game calls them: AllinSDK.invoke("commonComp", func, map).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsJobsTest {
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AllinTestServer.start();
    }

    private static int code(JSONObject result) throws Exception {
        return result.getInt("code");
    }

    @Test
    public void setAppLanguageAcceptsOnlyChineseOutsideTheOverseasEnvironment() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        assertEquals(1, code(call(activity, "setAppLanguage", map("language", "zh"))));
        assertEquals("zh", AllinSDK.invokeString("commonComp", "getAppLanguage", null));
        assertEquals(20061, code(call(activity, "setAppLanguage", map("language", "en"))));
        assertEquals(20060, code(call(activity, "setAppLanguage", map("language", ""))));
        assertEquals(20060, code(call(activity, "setAppLanguage", map("language", 7))));
    }

    @Test
    public void saveImageToAlbumRefusesAFileThatIsNotAnImageOrIsMissing() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        File text = new File(activity.getCacheDir(), "notes.png");
        Files.write(text.toPath(), "plain text".getBytes(StandardCharsets.UTF_8));
        assertEquals(20042, code(call(activity, "saveImageToAlbum", map("filePath", text.getAbsolutePath()))));
        assertEquals(20042, code(call(activity, "saveImageToAlbum", map("filePath", "/no/such/image.png"))));
    }

    @Test
    public void saveImageToAlbumPutsThePictureInTheAlbum() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        Robolectric.setupContentProvider(DeviceAlbum.class, MediaStore.AUTHORITY);
        File photo = png(activity, "shot.png");
        assertEquals(1, code(call(activity, "saveImageToAlbum", map("filePath", photo.getAbsolutePath()))));
        try (Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("image/png", row.getString(row.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
            assertTrue(row.getString(row.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)).startsWith("ALLIN_IMG_"));
            assertEquals(Environment.DIRECTORY_DCIM, row.getString(row.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)));
            Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(row.getColumnIndex(MediaStore.Images.Media._ID)));
            try (java.io.InputStream in = activity.getContentResolver().openInputStream(saved)) {
                assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), in.readAllBytes()));
            }
        }
    }

    /** The device's media store, as far as the album goes: the images collection's rows, each with its file. */
    public static class DeviceAlbum extends ContentProvider {
        private final List<ContentValues> mRows = new ArrayList<>();

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            mRows.add(values);
            return ContentUris.withAppendedId(uri, mRows.size());
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getFilesDir(), "album-" + ContentUris.parseId(uri));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media._ID};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < mRows.size(); i++) {
                ContentValues row = mRows.get(i);
                cursor.addRow(new Object[]{row.get(columns[0]), row.get(columns[1]), row.get(columns[2]), i + 1});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void uploadLogSendsTheGameLogAndAnswersTheGame() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        activity.call("commonComp", "log", map("message", "boss fight started", "uploadToCrashPlatform", false));
        JSONObject result = call(activity, "uploadLog", null);
        assertEquals(result.toString(), 1, code(result));
    }

    @Test
    public void deepLinkArrivingBeforeTheSchemeListIsHandedOverOnceTheListIsSet() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mygame://shop/item?id=7")));
        int links = count(activity, "onSchemeCallback");
        assertEquals(20045, code(call(activity, "initSchemeList", map("schemeList", "mygame://shop"))));
        assertEquals(1, code(call(activity, "initSchemeList", map("schemeList", "[\"mygame://shop\"]"))));
        JSONObject link = next(activity, "onSchemeCallback", links).getJSONObject("data");
        assertEquals("/item", link.getString("path"));
        assertEquals("7", link.getJSONObject("params").getString("id"));
    }

    @Test
    public void deviceIdentifiersStayEmptyWithoutPrivacyConsent() throws Exception {
        AllinTestApp.launchAndAgree();
        assertEquals(AllinDataManager.getInstance().getAppId(), AllinSDK.invokeString("commonComp", "getAppId", null));
        assertTrue(AllinSDK.invokeString("commonComp", "getScreenResolution", null).contains("width"));
        AllinDataManager.getInstance().setPrivacyAgree(false);
        try {
            assertEquals("", AllinSDK.invokeString("commonComp", "getImei", null));
            assertEquals("", AllinSDK.invokeString("commonComp", "getMobileOperators", null));
            assertEquals(0, AllinSDK.invokeInt("commonComp", "getTotalMemory", null));
        } finally {
            AllinDataManager.getInstance().setPrivacyAgree(true);
        }
    }

    @Test
    public void ipLocationComesFromTheServer() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        JSONObject result = call(activity, "getLocation", null);
        assertEquals(result.toString(), 1, code(result));
        assertEquals("127.0.0.1", result.getJSONObject("data").getString("ip"));
    }

    @Test
    public void networkCardIsReadAndBoundOnlyOnceMonitored() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        int unmonitored = code(call(activity, "readNetworkCardState", null));
        assertTrue(unmonitored != 1);
        assertEquals(1, code(call(activity, "monitorNetworkCardState", null)));
        JSONObject state = call(activity, "readNetworkCardState", null);
        assertEquals(1, code(state));
        assertFalse(state.getJSONObject("data").getBoolean("cellular"));
        assertTrue(code(call(activity, "bindNetworkCard", map("fd", -1))) != 1);
    }

    @Test
    public void downloadStoresTheFileAndOnlyTheAppsOwnPackageIsInstalled() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        // The downloader's service, as Android binds it from the manifest.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        activity.call("commonComp", "startDownload", map("url", sServer.baseUrl() + "/download/pack.apk", "fileName", "pack.apk"));
        await(() -> activity.getResults().toString().contains("\"onComplete\""));
        JSONObject done = next(activity, "onDownloadListener", count(activity, "onDownloadListener") - 1).getJSONObject("data");
        File file = new File(done.getString("filePath"));
        assertEquals("/download/pack.apk", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        JSONObject refused = call(activity, "startDownload", map("url", sServer.baseUrl() + "/download/x", "fileName", "../x"),
                "onDownloadListener");
        assertEquals("onError", refused.getJSONObject("data").getString("callback"));

        activity.call("commonComp", "installApk", map("apkFilePath", file.getAbsolutePath()));
        assertFalse(file.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An archive of the app's own package goes to the installer through the SDK's file provider.
        Properties build = new Properties();
        try (java.io.InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            build.load(in);
        }
        File own = new File(activity.getFilesDir(), "own.apk");
        Files.copy(new File(build.getProperty("android_resource_apk")).toPath(), own.toPath());
        activity.call("commonComp", "installApk", map("apkFilePath", own.getAbsolutePath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(activity.getPackageName() + ".allin.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void browserAndStoreJumps() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        assertEquals(1, code(call(activity, "openBrowserAndScheme", map("scheme", "https://example.test/page"))));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(20062, code(call(activity, "openBrowserAndScheme", map("scheme", "example/page"))));

        assertEquals(20108, code(call(activity, "jumpAppstoreDetailUrl", map())));
        assertEquals(1, code(call(activity, "jumpAppstoreDetailUrl", map("appstoreUrl", "https://store.test/app"))));
        assertEquals("https://store.test/app", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void permissionsAreReadRequestedAndForwardedToTheSettings() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        JSONObject camera = call(activity, "isPermissionGranted", map("permission", Manifest.permission.CAMERA));
        assertFalse(camera.getJSONObject("data").getBoolean("granted"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        camera = call(activity, "isPermissionGranted", map("permission", Manifest.permission.CAMERA));
        assertTrue(camera.getJSONObject("data").getBoolean("granted"));
        assertTrue(call(activity, "requestPermission", map("permission", Manifest.permission.CAMERA)).getJSONObject("data").getBoolean("granted"));
        assertEquals(20705, code(call(activity, "requestPermission", map("permission", Manifest.permission.READ_CONTACTS))));

        assertEquals(1, code(call(activity, "forwardToSettings", null)));
        assertEquals("package:" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDenialIsPermanentOnlyWhenTheSystemWillNotAskAgain() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        boolean[] systemAsksAgain = {true, false};
        for (int i = 0; i < systemAsksAgain.length; i++) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, systemAsksAgain[i]);
            Object earlier = askingFragment(activity) == null ? null : ReflectionHelpers.getField(askingFragment(activity), "pb");
            activity.call("commonComp", "requestPermission", map("permission", Manifest.permission.CAMERA));
            await(() -> askingFragment(activity) != null && ReflectionHelpers.getField(askingFragment(activity), "pb") != earlier);
            askingFragment(activity).onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
            JSONObject denied = next(activity, "requestPermission", i);
            assertEquals(!systemAsksAgain[i], denied.getJSONObject("data").getBoolean("permanentDenied"));
        }
    }

    private static android.app.Fragment askingFragment(Activity activity) {
        return activity.getFragmentManager().findFragmentByTag("AllinPermissionInvisibleFragment");
    }

    @Test
    public void photoPickerAnswersThePickedPath() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File photo = png(activity, "photo.png");
        JSONObject result = pick(activity, "path", photo);
        assertEquals(1, code(result));
        assertEquals(photo.getAbsolutePath(), result.getJSONObject("data").getJSONArray("photos").getString(0));

        result = pick(activity, "base64", photo);
        assertEquals(1, code(result));
        byte[] jpeg = Base64.decode(result.getJSONObject("data").getJSONArray("photos").getString(0), Base64.DEFAULT);
        assertTrue(jpeg.length > 0);
        // the album answers no picture
        activity.call("commonComp", "choosePhotos", map("resultType", "path"));
        int before = count(activity, "choosePhotos");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(20050, code(next(activity, "choosePhotos", before)));
    }

    private static JSONObject pick(AllinDemoActivity activity, String resultType, File photo) throws Exception {
        int before = count(activity, "choosePhotos");
        activity.call("commonComp", "choosePhotos", map("resultType", resultType));
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return next(activity, "choosePhotos", before);
    }

    private static File png(AllinDemoActivity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (java.io.OutputStream out = Files.newOutputStream(file.toPath())) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pingAnswersPerHostAndRefusesAMissingHost() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        // The device's ping program answers for the loopback host with its round-trip time in ms.
        String rtt = new JSONObject(AllinSDK.invokeString("commonComp", "pingSync", map("host", "127.0.0.1", "timeout", 1))).getString("127.0.0.1");
        assertTrue(rtt, Double.parseDouble(rtt) >= 0);
        // A malformed name fails to resolve on the device itself (no query leaves it): no time, "-3".
        assertEquals("-3", call(activity, "pingAsync", map("host", "no..such.host")).getJSONObject("data").getString("no..such.host"));
        assertEquals(20052, code(call(activity, "pingAsync", map())));
    }

    @Test
    public void launcherIconSwitchesToAnAlias() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        // The icon config is read off the main thread during init.
        await(() -> SwitchIconManager.getInstance().isInited());
        String icons = call(activity, "getSupportedAppIcons", null).getJSONObject("data").getJSONArray("appIcons").toString();
        assertTrue(icons, icons.contains("icon_red") && icons.contains("icon_main"));
        assertEquals("icon_main", AllinSDK.invokeString("commonComp", "getCurrentAppIcon", null));
        assertEquals(1, code(call(activity, "switchAppIcon", map("iconName", "icon_red"))));
        assertEquals("icon_red", AllinSDK.invokeString("commonComp", "getCurrentAppIcon", null));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager().getComponentEnabledSetting(
                new ComponentName(activity, activity.getPackageName() + ".alias.allin.MainActivityAliasRed")));
        assertEquals(22003, code(call(activity, "switchAppIcon", map("iconName", "red"))));
        assertEquals(22004, code(call(activity, "switchAppIcon", map("iconName", "icon_blue"))));
    }

    @Test
    public void skinSwitchGameMetricsAndScreenshotListener() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        activity.call("commonComp", "enableDynamicSkin", map("enable", false));
        assertFalse(MMKVUtils.getBoolean("allin_skin", "enable", true));
        activity.call("commonComp", "enableDynamicSkin", map("enable", "false"));
        assertTrue(MMKVUtils.getBoolean("allin_skin", "enable", false));

        activity.call("commonComp", "submitGameData", map("guild", "north"));
        assertEquals("north", AllinDataManager.getInstance().getExtraGameData().get("guild"));
        activity.call("commonComp", "clearGameData", null);
        assertTrue(AllinDataManager.getInstance().getExtraGameData().isEmpty());

        assertEquals(1, code(call(activity, "startScreenShotListener", null)));
        // The system tells the activity that the screen was captured.
        Object observer = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mScreenCaptureCallbackHandler"), "mObserver");
        int shots = count(activity, "onScreenShotCallback");
        ReflectionHelpers.callInstanceMethod(observer, "onScreenCaptured");
        assertEquals(1, code(next(activity, "onScreenShotCallback", shots)));
        assertEquals(1, code(call(activity, "stopScreenShotListener", null)));
    }
}
