// Replaces BGA photopicker's BGASortableNinePhotoLayout2 (cn.bingoogolapple.photopicker; the served 1.1.9 lacks
// members the app calls): own code written from the app's calls.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/** An editable, sortable grid of images (paths or URLs) that tells its delegate of taps on images, delete marks and "+". */
public class BGASortableNinePhotoLayout2 extends SortableGrid {
    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout2 sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);
    }

    private Delegate delegate;

    public BGASortableNinePhotoLayout2(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        showData();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    void clickAdd(View view, int position) {
        if (delegate != null) {
            delegate.onClickAddNinePhotoItem(this, view, position, data);
        }
    }

    @Override
    void clickDelete(View view, int position) {
        if (delegate != null) {
            delegate.onClickDeleteNinePhotoItem(this, view, position, data.get(position), data);
        }
    }

    @Override
    void clickItem(View view, int position) {
        if (delegate != null) {
            delegate.onClickNinePhotoItem(this, view, position, data.get(position), data);
        }
    }
}
