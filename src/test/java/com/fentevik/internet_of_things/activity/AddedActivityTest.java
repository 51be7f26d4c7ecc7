package com.fentevik.internet_of_things.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.ScreenTestBase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A follow-up's added remark and photos, as a customer's actions page opens it. */
public class AddedActivityTest extends ScreenTestBase {
    private static final String SEED = """
            {"answers":{"FollowUp/list":{"isShowPublishButton":1,"list":[{"id":81,"title":"Visited site","actTime":"2024-01-02",
               "ext_remark":"Needs a quote","can_edit_ext":1,"isHadLike":0,"likeList":[],"replyList":[],"contacts":{"id":61,"name":""},
               "pic":[{"thumbUrl":"/t/a.jpg","url":"/u/a.jpg","key":"k-a"},{"thumbUrl":"/t/b.jpg","url":"/u/b.jpg","key":"k-b"}],
               "extra":{"type":0,"related_id":"21","tag":["Quoted","Li","120000"]}}]},
             "FollowUp/modExtRemark":null,"file/uploadPic":null}}""";

    /** Opens the actions page of customer 5 and taps the follow-up's name, as a user does. */
    private AddedActivity openFromActions() {
        serve(SEED);
        Intent intent = new Intent(app, CustomerDetailActivity.class).putExtra("user_id", 5).putExtra("from_message", 1);
        CustomerDetailActivity customer = open(CustomerDetailActivity.class, intent);
        CrmKit.layout(customer);
        ListView follows = CrmKit.rows(customer.findViewById(R.id.fba_lv));
        follows.getChildAt(0).findViewById(R.id.baf_item_name).performClick();
        Intent added = nextStarted();
        assertEquals(AddedActivity.class.getName(), added.getComponent().getClassName());
        return open(AddedActivity.class, added);
    }

    private String shown(Activity screen) {
        return shownText(CrmKit.layout(screen).getWindow().getDecorView());
    }

    @Test
    public void showsTheFollowUpAndSavesItsRemark() {
        AddedActivity screen = openFromActions();
        String shown = shown(screen);
        assertTrue(shown, shown.contains("Visited site") && shown.contains("2024-01-02") && shown.contains("Quoted")
                && shown.contains("Needs a quote") && shown.contains(app.getString(R.string.gong) + 2));

        tap(screen, R.id.added_detail);
        assertEquals(21, nextStarted().getIntExtra("business_id", 0));

        ((EditText) screen.findViewById(R.id.added_mark)).setText("Quote sent on Friday");
        tap(screen, R.id.added_submit);
        assertEquals("81", backend.last("FollowUp/modExtRemark").params.get("id"));
        assertEquals("Quote sent on Friday", backend.last("FollowUp/modExtRemark").params.get("ext_remark"));
        assertEquals(app.getString(R.string.save_success), latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void inEditModeAPhotoIsRemovedAnotherPickedAndBothAreUploaded() throws IOException {
        AddedActivity screen = openFromActions();
        GridView grid = screen.findViewById(R.id.added_gv);
        assertEquals(2, grid.getAdapter().getCount());

        tap(screen, R.id.added_pic_save);
        assertEquals(3, grid.getAdapter().getCount());
        CrmKit.layout(screen);
        grid.getChildAt(0).findViewById(R.id.item_add_pic_del).performClick();
        assertEquals(2, grid.getAdapter().getCount());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CrmKit.layout(screen);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BGAPhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", picked));
        assertEquals(3, grid.getAdapter().getCount());

        tap(screen, R.id.added_pic_save);
        assertEquals("81", backend.last("file/uploadPic").params.get("id"));
        assertEquals("followup", backend.last("file/uploadPic").params.get("from"));
        assertEquals("[\"k-a\"]", backend.last("file/uploadPic").params.get("deleteKeyJson"));
        assertTrue(backend.last("file/uploadPic").files.containsKey("file0"));
        assertEquals(app.getString(R.string.edit), ((android.widget.TextView) screen.findViewById(R.id.added_pic_save)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** A small picture on the phone, as the picker hands back its path. */
    static String photo() throws IOException {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
