// Replaces TakePhoto's TakePhoto (com.jph.takephoto, not served): own code written from the app's calls.
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

/**
 * Takes a photo with the system camera or picks images, optionally crops them (into the given Uri's file) and
 * compresses them, then reports a TResult to its TakeResultListener (TakePhotoActivity).
 */
public interface TakePhoto {
    /** The camera writes the photo to outPutUri, a file: Uri. */
    void onPickFromCapture(Uri outPutUri);

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** Picks one image from the media store's images. */
    void onPickFromGallery();

    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** Picks one image through the system's document chooser. */
    void onPickFromDocuments();

    void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options);

    void onPickMultiple(int limit);

    void onPickMultipleWithCrop(int limit, CropOptions options);

    void setTakePhotoOptions(TakePhotoOptions options);

    /**
     * @param config null turns compression off
     * @param showCompressDialog whether a progress dialog shows while compressing; compression is done at once
     *                           here, so there is nothing to show
     */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
