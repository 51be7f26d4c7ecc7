// Replaces BGA photopicker's BGAPhotoPickerActivity (cn.bingoogolapple.photopicker; the served 1.1.9 lacks members
// the app calls and needs data binding): own code written from the app's calls.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fentevik.internet_of_things.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's images (the media store's, newest first) in a grid to choose up to a number of them; with a
 * photo folder, the first tile takes a photo with the system camera into it. Done hands back the chosen paths.
 */
public class BGAPhotoPickerActivity extends Activity {
    private static final String EXTRA_TAKE_PHOTO_DIR = "EXTRA_TAKE_PHOTO_DIR";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";
    private static final String EXTRA_PAUSE_ON_SCROLL = "EXTRA_PAUSE_ON_SCROLL";
    private static final int REQUEST_TAKE_PHOTO = 1;

    private File takePhotoDir;
    private int maxChooseCount;
    private ArrayList<String> selectedImages;
    private final List<String> photos = new ArrayList<>();
    private File photoFile;
    private TextView done;
    private BaseAdapter adapter;

    /**
     * @param takePhotoDir   where a photo taken goes; null: no taking photos
     * @param selectedImages chosen already (may be null)
     * @param pauseOnScroll  whether images stop loading while the grid scrolls
     */
    public static Intent newIntent(Context context, File takePhotoDir, int maxChooseCount, ArrayList<String> selectedImages, boolean pauseOnScroll) {
        return new Intent(context, BGAPhotoPickerActivity.class)
                .putExtra(EXTRA_TAKE_PHOTO_DIR, takePhotoDir)
                .putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount)
                .putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages)
                .putExtra(EXTRA_PAUSE_ON_SCROLL, pauseOnScroll);
    }

    /** The chosen paths in a result of this activity. */
    public static ArrayList<String> getSelectedImages(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takePhotoDir = (File) getIntent().getSerializableExtra(EXTRA_TAKE_PHOTO_DIR);
        maxChooseCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        selectedImages = getIntent().getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = Screens.text(this);
        title.setText(R.string.libs_pick_photos);
        done = Screens.text(this);
        root.addView(Screens.bar(this, title, done));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(Screens.dp(this, 2));
        grid.setVerticalSpacing(Screens.dp(this, 2));
        adapter = new Tiles();
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (takePhotoDir != null && position == 0) {
                    takePhoto();
                } else {
                    toggle(photos.get(position - (takePhotoDir != null ? 1 : 0)));
                }
            }
        });
        if (getIntent().getBooleanExtra(EXTRA_PAUSE_ON_SCROLL, false)) {
            grid.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        Glide.with(BGAPhotoPickerActivity.this).resumeRequests();
                    } else {
                        Glide.with(BGAPhotoPickerActivity.this).pauseRequests();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedImages.isEmpty()) {
                    finishWithSelection();
                }
            }
        });
        showCount();
    }

    private void showCount() {
        done.setText(getString(R.string.libs_done, selectedImages.size(), maxChooseCount));
    }

    private void toggle(String photo) {
        if (selectedImages.contains(photo)) {
            selectedImages.remove(photo);
        } else if (selectedImages.size() >= maxChooseCount) {
            Toast.makeText(this, getString(R.string.libs_max_photos, maxChooseCount), Toast.LENGTH_SHORT).show();
        } else {
            selectedImages.add(photo);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void takePhoto() {
        takePhotoDir.mkdirs();
        photoFile = new File(takePhotoDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)), REQUEST_TAKE_PHOTO);
    }

    /** A photo taken joins the chosen ones (while there is room) and ends the picking. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && photoFile != null) {
            if (selectedImages.size() < maxChooseCount) {
                selectedImages.add(photoFile.getPath());
            }
            finishWithSelection();
        }
    }

    private void finishWithSelection() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages));
        finish();
    }

    /** The camera tile (with a photo folder), then one square tile per image, its mark blue when chosen. */
    private class Tiles extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size() + (takePhotoDir != null ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = BGAPhotoPickerActivity.this;
            FrameLayout tile = new FrameLayout(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            tile.setBackgroundColor(0xFFDDDDDD);
            if (takePhotoDir != null && position == 0) {
                TextView camera = new TextView(context);
                camera.setText(R.string.libs_take_photo);
                camera.setGravity(Gravity.CENTER);
                tile.addView(camera, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return tile;
            }
            String photo = photos.get(position - (takePhotoDir != null ? 1 : 0));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(photo).into(image);
            tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView mark = new TextView(context);
            mark.setText("\u2713");
            mark.setTextColor(Color.WHITE);
            mark.setGravity(Gravity.CENTER);
            GradientDrawable round = new GradientDrawable();
            round.setShape(GradientDrawable.OVAL);
            round.setColor(selectedImages.contains(photo) ? 0xFF1E88E5 : 0x66000000);
            round.setStroke(Screens.dp(context, 1), Color.WHITE);
            mark.setBackground(round);
            int size = Screens.dp(context, 24);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
            params.setMargins(0, size / 4, size / 4, 0);
            tile.addView(mark, params);
            return tile;
        }
    }
}
