// Replaces BGA photopicker's BGASortableNinePhotoLayout2 (cn.bingoogolapple.photopicker; the served 1.1.9 lacks
// members the app calls): own code written from the app's calls.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;

/** An editable, sortable grid of images (paths or URLs) that tells its delegate of taps on images, delete marks and "+". */
public class BGASortableNinePhotoLayout2 extends SortableGrid<BGASortableNinePhotoLayout2> {
    public interface Delegate extends GridDelegate<BGASortableNinePhotoLayout2> {
    }

    public BGASortableNinePhotoLayout2(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        showData();
    }

    public void setDelegate(Delegate delegate) {
        setGridDelegate(delegate);
    }
}
