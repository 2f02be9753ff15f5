/*
 * An AndroidX fragment that opens the system image picker and passes the picker's reply to
 * ChoosePhotosManager, along with the result type remembered at launch. openPhotosAlbum needs the
 * fragment attached to a host before it can start the activity for result. The reply then arrives
 * through onActivityResult.
 */
package com.teltatra.sdk.allin.internaltools.photos.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.internaltools.photos.ChoosePhotosManager;

public class ChoosePhotosFragmentx extends Fragment {
    private static final String TAG = "ChoosePhotosFragmentx";
    private static final int CHOOSE_PHOTOS_REQUEST_CODE = 0x1234;
    private String mResultType;

    public static ChoosePhotosFragmentx newInstance() {
        return new ChoosePhotosFragmentx();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes preserves mResultType until the reply
        // arrives.
        setRetainInstance(true);
    }

    /**
     * 打开系统相册选择照片
     *
     * @param maxPhotos  最多可选择的数目
     * @param resultType 返回数据的类型
     */
    public void openPhotosAlbum(int maxPhotos, String resultType) {
        Flog.d(TAG, "open photos album, maxPhotos=" + maxPhotos + " ,resultType=" + resultType);
        mResultType = resultType;
        Intent intent = null;
        // For "base64", only one image can be picked, through ACTION_PICK. Otherwise
        // ACTION_OPEN_DOCUMENT enables multi-select when maxPhotos is above 1 (2 gives true, 1
        // gives false), without limiting how many images are chosen.
        if ("base64".equals(resultType)) {
            intent = new Intent(Intent.ACTION_PICK);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxPhotos > 1 ? true : false);
        }

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CHOOSE_PHOTOS_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Flog.d(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
        switch (requestCode) {
            case CHOOSE_PHOTOS_REQUEST_CODE:
                // Passes getContext() as the context. The result code is not checked, and a null
                // Intent is forwarded as it is.
                ChoosePhotosManager.getInstance().onActivityResult(getContext(), data, mResultType);
                break;
            default:
                break;
        }
    }

}
