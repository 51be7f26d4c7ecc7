// Replaces BGA photopicker's BGANinePhotoLayout (cn.bingoogolapple.photopicker; the served 1.1.9 lacks members the
// app calls): own code written from the app's calls.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/** Shows images (paths or URLs), at most nine unless set otherwise, as a grid; a tap on one tells the delegate. */
public class BGANinePhotoLayout extends PhotoGrid {
    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }

    private Delegate delegate;
    private int currentClickItemPosition;
    private int maxItemCount = 9;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    void showData() {
        removeAllViews();
        for (int i = 0; i < Math.min(data.size(), maxItemCount); i++) {
            final int position = i;
            ImageView image = photo(data.get(i));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentClickItemPosition = position;
                    if (delegate != null) {
                        delegate.onClickNinePhotoItem(BGANinePhotoLayout.this, v, position, data.get(position), data);
                    }
                }
            });
            addView(image);
        }
    }

    /** Shows at most this many of the images. */
    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
        showData();
    }

    /** The image last tapped. */
    public String getCurrentClickItem() {
        return data.get(currentClickItemPosition);
    }

    public int getCurrentClickItemPosition() {
        return currentClickItemPosition;
    }
}
