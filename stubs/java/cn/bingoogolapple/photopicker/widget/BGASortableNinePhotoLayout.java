// Replaces BGA photopicker's BGASortableNinePhotoLayout (cn.bingoogolapple.photopicker; the served 1.1.9 lacks
// members the app calls): own code written from the app's calls.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;

/** An editable, sortable grid of images (paths or URLs) that tells its delegate of taps on images, delete marks and "+". */
public class BGASortableNinePhotoLayout extends SortableGrid<BGASortableNinePhotoLayout> {
    public interface Delegate extends GridDelegate<BGASortableNinePhotoLayout> {
    }

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        showData();
    }

    public void setDelegate(Delegate delegate) {
        setGridDelegate(delegate);
    }
}
