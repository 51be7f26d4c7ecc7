/*
 * Turns a fixed set of option flags into calls on a TakePhoto instance. It applies compression and
 * picking options, then launches a multi-image pick, a single document or gallery pick, or a
 * camera capture, each with or without cropping. No setters are shown, so the flags keep their
 * defaults: crop, compression and own gallery on, correction off. The select methods do not apply
 * compression or options themselves, so setConfig has to run first; onClick applies both before
 * launching.
 */
package com.fentevik.internet_of_things.function.crm.order.activity.takephoto;

import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.fentevik.internet_of_things.R;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;

public class CustomHelper {
    /*
     * limit          最大选择图片数目
     * isCrop         是否裁剪
     * isFromFile     是否从文件中选择
     * isPickWithOwn  是否用自己的相册
     * isCorrectYes   是否纠正图片
     * isCompressYes  是否压缩
     */

    private int limit = 9;
    /**
     * These flags are read but never reassigned here, so every branch on them below follows these
     * initial values.
     */
    private boolean isCrop = true;
    private boolean isFromFile = true;
    private boolean isPickWithOwn = true;
    private boolean isCorrectYes = false;
    private boolean isCompressYes = true;


    private CustomHelper() {

    }

    /**
     * Each call builds a new instance, so a limit set by one caller is not shared with another.
     */
    public static CustomHelper of() {
        return new CustomHelper( );
    }

    /**
     * 配置TakePhoto.根据选择配置
     *
     * @param takePhoto
     */

    public void setConfig(TakePhoto takePhoto) {
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
    }

    /**
     * num becomes limit. Any value above 1, e.g. 3, opens a multi-pick of up to 3 images, cropped
     * because isCrop is true, and returns. A value of 1 or less falls through to a single pick
     * from documents because isFromFile is true.
     */
    public void selectPicFromFile(Uri imageUri, TakePhoto takePhoto, int num) {
        limit = num;
        if (limit > 1) {
            if (isCrop) {
                takePhoto.onPickMultipleWithCrop(limit, getCropOptions());
            } else {
                takePhoto.onPickMultiple(limit);
            }

            return;
        }
        if (isFromFile) {
            if (isCrop) {
                takePhoto.onPickFromDocumentsWithCrop(imageUri, getCropOptions());
            } else {
                takePhoto.onPickFromDocuments();
            }
        } else {
            if (isCrop) {
                takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
            } else {
                takePhoto.onPickFromGallery();
            }
        }
    }


    /**
     * The captured image is written to imageUri, and it is also the target when the capture is
     * cropped.
     */
    public void selectPicFromCamera(Uri imageUri, TakePhoto takePhoto) {
        if (isCrop) {

            takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
        } else {
            takePhoto.onPickFromCapture(imageUri);
        }

    }

    public void onClick(View v, TakePhoto takePhoto) {
        // Builds a unique path under external storage named after the current millisecond time,
        // and creates the temp folder if it is missing. The resulting Uri is the output target for
        // capture and single-pick cropping.
        File file = new File( Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis( ) + ".jpg" );
        if (!file.getParentFile( ).exists( ))
            file.getParentFile( ).mkdirs( );
        Uri imageUri = Uri.fromFile( file );

        configCompress( takePhoto );
        configTakePhotoOption( takePhoto );

        // A view whose id matches neither case only gets the configuration applied and launches
        // nothing.
        switch (v.getId( )) {
            case R.id.tv_select: {
                // limit is forced to 9 here, so the limit > 1 test holds and this button always
                // ends in a multi-pick of up to 9 images.
                limit = 9;
                if (limit > 1) {
                    if (isCrop) {
                        takePhoto.onPickMultipleWithCrop( limit, getCropOptions() );
                    } else {
                        takePhoto.onPickMultiple( limit );
                    }

                    return;
                }
                if (isFromFile) {
                    if (isCrop) {
                        takePhoto.onPickFromDocumentsWithCrop( imageUri, getCropOptions() );
                    } else {
                        takePhoto.onPickFromDocuments();
                    }
                } else {
                    if (isCrop) {
                        takePhoto.onPickFromGalleryWithCrop( imageUri, getCropOptions() );
                    } else {
                        takePhoto.onPickFromGallery();
                    }
                }
                break;
            }
            case R.id.tv_camera: {
                if (isCrop) {
                    takePhoto.onPickFromCaptureWithCrop( imageUri, getCropOptions() );
                } else {
                    takePhoto.onPickFromCapture( imageUri );
                }
                break;
            }
        }
    }


    /**
     * 图片相关配置
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        // A fresh builder is made on every call, so only the options whose flags are true are set
        // on it.
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder( );
        if (isPickWithOwn) {
            builder.setWithOwnGallery( true );//是否使用自己的相册
        }
        if (isCorrectYes) {//是否纠正
            builder.setCorrectImage( true );
        }
        takePhoto.setTakePhotoOptions( builder.create( ) );
    }


    /**
     * 压缩
     */
    private void configCompress(TakePhoto takePhoto) {
        // With compression off, a null config and false turn compression off in the library.
        if (!isCompressYes) {
            takePhoto.onEnableCompress( null, false );
            return;
        }
        // Targets a maximum size of 1024 * 100 = 102400 bytes and at most 200 pixels.
        // enableReserveRaw(false) means the raw original is not kept alongside the compressed
        // file.
        int maxSize = 1024 * 100;
        int width = 200;
        CompressConfig config = new CompressConfig.Builder( )
                .setMaxSize( maxSize )
                .setMaxPixel( width )
                .enableReserveRaw( false )
                .create( );

        takePhoto.onEnableCompress( config, true );
    }


    /**
     * Returns null when cropping is off. Otherwise it returns a 200 x 200 output crop that does
     * not use the library's own crop tool (setWithOwnCrop false).
     */
    private CropOptions getCropOptions() {
        if (!isCrop) {
            return null;
        }
        int height = 200;
        int width = 200;
        CropOptions.Builder builder = new CropOptions.Builder( );
        builder.setOutputX( width ).setOutputY( height );
        builder.setWithOwnCrop( false );
        return builder.create( );

    }

}
