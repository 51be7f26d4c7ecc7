package com.fentevik.internet_of_things.function.crm.order;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.fentevik.internet_of_things.ScreenTestBase;

import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import static org.robolectric.Shadows.shadowOf;

/** What the order and product tests share beyond ScreenTestBase: taking a photo in the picker. */
public abstract class OrderScreenTest extends ScreenTestBase {

    /** In the photo picker, takes a photo with the camera (which writes a small file); the picker then hands it back. */
    protected static void takePhoto(BGAPhotoPickerActivity picker) {
        // The first grid in the picker holds the photos, and its cell 0 opens the camera.
        GridView grid = all(picker.findViewById(android.R.id.content), GridView.class).get(0);
        shadowOf(grid).performItemClick(0);
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is stood in for by writing bytes to the path the picker gave in EXTRA_OUTPUT,
        // so a file exists when the result arrives.
        try (FileOutputStream photo = new FileOutputStream(out.getPath())) {
            photo.write(new byte[]{1, 2, 3});
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The result carries no data; the picker takes the photo from the output path it chose.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }
}
