/*
 * A headless platform fragment that launches the system image picker and sends the picker's reply
 * to ChoosePhotosManager. openPhotosAlbum starts an activity for result, so it needs the fragment
 * attached first. It records the result type so that onActivityResult can pass it on with the
 * returned Intent.
 */
package com.teltatra.sdk.allin.internaltools.photos.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.internaltools.photos.ChoosePhotosManager;

public class ChoosePhotosFragment extends Fragment {
    private static final String TAG = "ChoosePhotosFragment";
    private static final int CHOOSE_PHOTOS_REQUEST_CODE = 0x1234;
    private String mResultType;

    public static ChoosePhotosFragment newInstance() {
        return new ChoosePhotosFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mResultType across configuration changes while the picker
        // is open.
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
        // Base64 mode asks for a single image through ACTION_PICK. Other modes use
        // ACTION_OPEN_DOCUMENT and allow multi-select only when maxPhotos is above 1, so 3 gives
        // true and 1 gives false. The count itself is not passed to the picker.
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
        // The result code is not examined; the Intent, which can be null on cancel, reaches the
        // manager unchanged.
        switch (requestCode) {
            case CHOOSE_PHOTOS_REQUEST_CODE:
                ChoosePhotosManager.getInstance().onActivityResult(getActivity(), data, mResultType);
                break;
            default:
                break;
        }
    }

}
