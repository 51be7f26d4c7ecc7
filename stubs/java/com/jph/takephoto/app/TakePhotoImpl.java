// Part of the TakePhoto replacement (com.jph.takephoto, not served): own code written from the app's calls.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

/** The TakePhoto of a TakePhotoActivity: starts the camera or a picker, then works on what comes back. */
class TakePhotoImpl implements TakePhoto {
    private static final int CAPTURE = 0x7A01;
    private static final int PICK = 0x7A02;
    private static final int PICK_MULTIPLE = 0x7A03;

    private final Activity activity;
    private final TakeResultListener listener;
    private TakePhotoOptions options = new TakePhotoOptions.Builder().create();
    private CompressConfig compress;
    /** where the camera or the crop writes, and the crop asked for, of the request under way */
    private Uri outPutUri;
    private CropOptions crop;
    /** files this class wrote, which it may delete once compressed */
    private final Set<String> ownFiles = new HashSet<>();

    TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), CAPTURE, outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), CAPTURE, outPutUri, options);
    }

    @Override
    public void onPickFromGallery() {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK, null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK, outPutUri, options);
    }

    @Override
    public void onPickFromDocuments() {
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK, null, null);
    }

    @Override
    public void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options) {
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK, outPutUri, options);
    }

    @Override
    public void onPickMultiple(int limit) {
        onPickMultipleWithCrop(limit, null);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        Intent intent = this.options.isWithOwnGallery()
                ? BGAPhotoPickerActivity.newIntent(activity, null, limit, null, false)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        start(intent, PICK_MULTIPLE, null, options);
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compress = config;
    }

    /**
     * The request's Uri and crop live only in these fields, so they are lost if the activity is
     * recreated while the camera or picker is open. TakePhoto's own TakePhotoImpl saves them in
     * onSaveInstanceState.
     */
    private void start(Intent intent, int requestCode, Uri outPutUri, CropOptions crop) {
        this.outPutUri = outPutUri;
        this.crop = crop;
        activity.startActivityForResult(intent, requestCode);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE && requestCode != PICK && requestCode != PICK_MULTIPLE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            List<String> originals = new ArrayList<>();
            if (requestCode == CAPTURE) {
                ownFiles.add(outPutUri.getPath());
                originals.add(cropped(outPutUri.getPath(), outPutUri));
            } else if (requestCode == PICK) {
                originals.add(cropped(localPath(data.getData()), outPutUri));
            } else {
                for (String path : picked(data)) {
                    originals.add(cropped(path, null));
                }
            }
            for (String original : originals) {
                if (options.isCorrectImage()) {
                    correct(original);
                }
                // EXIF correction and compression run here, on the main thread, before
                // takeSuccess. TakePhoto's own compresses on another thread.
                images.add(new TImage(original, compress == null ? original : compressed(original)));
            }
        } catch (IOException | RuntimeException e) {
            listener.takeFail(new TResult(images), e.getMessage());
            return;
        }
        listener.takeSuccess(new TResult(images));
    }

    private List<String> picked(Intent data) throws IOException {
        List<String> paths = new ArrayList<>();
        if (options.isWithOwnGallery()) {
            paths.addAll(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                paths.add(localPath(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            paths.add(localPath(data.getData()));
        }
        return paths;
    }

    private File newFile(String prefix) {
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        File file = new File(dir, prefix + System.nanoTime() + ".jpg");
        ownFiles.add(file.getPath());
        return file;
    }

    /** The path of a file: Uri; a content: Uri is copied into a file first. */
    private String localPath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = newFile("pick_");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Can't read " + uri);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getPath();
    }

    /** Without crop options, the path itself; else the crop, written to the target Uri's file or a new file. */
    private String cropped(String path, Uri target) throws IOException {
        if (crop == null) {
            return path;
        }
        Bitmap source = decode(path, Math.max(crop.getOutputX(), crop.getOutputY()));
        int outX = crop.getOutputX() > 0 ? crop.getOutputX() : Math.min(source.getWidth(), source.getHeight());
        int outY = crop.getOutputY() > 0 ? crop.getOutputY() : outX;
        // the largest part of the image with the output's shape, from its centre
        float scale = Math.min(source.getWidth() / (float) outX, source.getHeight() / (float) outY);
        int width = Math.max(1, Math.round(outX * scale));
        int height = Math.max(1, Math.round(outY * scale));
        Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        File out = target != null ? new File(target.getPath()) : newFile("crop_");
        ownFiles.add(out.getPath());
        write(Bitmap.createScaledBitmap(part, outX, outY, true), out, 100);
        return out.getPath();
    }

    /** Turns the image upright by its EXIF orientation, in place. */
    private void correct(String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees != 0) {
            Bitmap bitmap = decode(path, 0);
            Matrix turn = new Matrix();
            turn.postRotate(degrees);
            write(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true), new File(path), 100);
        }
    }

    /** A copy at most maxPixel on its longest side, at the highest JPEG quality that keeps it within maxSize. */
    private String compressed(String original) throws IOException {
        Bitmap bitmap = decode(original, compress.getMaxPixel());
        float scale = compress.getMaxPixel() / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File out = newFile("compress_");
        for (int quality = 90; ; quality -= 10) {
            write(bitmap, out, quality);
            if (out.length() <= compress.getMaxSize() || quality <= 10) {
                break;
            }
        }
        if (!compress.isReserveRaw() && ownFiles.contains(original)) {
            new File(original).delete();
        }
        return out.getPath();
    }

    /** Decodes the image, skipping pixels while it stays at least twice minSide on its shorter side. */
    private static Bitmap decode(String path, int minSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(path, options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (minSide > 0 && shorter / (options.inSampleSize * 2) >= minSide * 2) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = read(path, options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + path);
        }
        return bitmap;
    }

    private static Bitmap read(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static void write(Bitmap bitmap, File file, int quality) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
