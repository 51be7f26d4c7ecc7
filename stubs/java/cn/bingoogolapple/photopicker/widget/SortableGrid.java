// Part of the BGA photopicker replacement (cn.bingoogolapple.photopicker): own code written from the app's calls.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The editable grid of BGASortableNinePhotoLayout(2): when editable, each image has a delete mark and, below the
 * limit, a "+" tile ends the grid; when sortable too, an image long pressed and let go over another moves there.
 * Taps go to the grid's delegate, which changes the data (removeItem, addMoreData, setData).
 */
abstract class SortableGrid<L extends SortableGrid<L>> extends PhotoGrid {
    /** What a grid tells its delegate; each grid's own Delegate names the grid as L. */
    public interface GridDelegate<L> {
        void onClickAddNinePhotoItem(L sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(L sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(L sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);
    }

    private GridDelegate<L> delegate;
    private int maxItemCount = 9;
    private boolean editable = true;
    private boolean plusEnable = true;
    private boolean sortable = true;
    private int dragFrom = -1;

    SortableGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setGridDelegate(GridDelegate<L> delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked")
    private L self() {
        return (L) this;
    }

    private void clickAdd(View view, int position) {
        if (delegate != null) {
            delegate.onClickAddNinePhotoItem(self(), view, position, data);
        }
    }

    private void clickDelete(View view, int position) {
        if (delegate != null) {
            delegate.onClickDeleteNinePhotoItem(self(), view, position, data.get(position), data);
        }
    }

    private void clickItem(View view, int position) {
        if (delegate != null) {
            delegate.onClickNinePhotoItem(self(), view, position, data.get(position), data);
        }
    }

    @Override
    void showData() {
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            final FrameLayout tile = new FrameLayout(getContext());
            ImageView image = photo(data.get(i));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem(v, position);
                }
            });
            image.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!editable || !sortable) {
                        return false;
                    }
                    dragFrom = position;
                    tile.setAlpha(0.5f);
                    return true;
                }
            });
            tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (editable) {
                TextView delete = new TextView(getContext());
                delete.setText("\u00D7");
                delete.setTextColor(Color.WHITE);
                delete.setGravity(Gravity.CENTER);
                GradientDrawable round = new GradientDrawable();
                round.setShape(GradientDrawable.OVAL);
                round.setColor(0x99000000);
                delete.setBackground(round);
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickDelete(v, position);
                    }
                });
                tile.addView(delete, new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END));
            }
            addView(tile);
        }
        if (editable && plusEnable && data.size() < maxItemCount) {
            TextView plus = new TextView(getContext());
            plus.setText("+");
            plus.setTextSize(32);
            plus.setTextColor(Color.GRAY);
            plus.setGravity(Gravity.CENTER);
            plus.setBackgroundColor(0xFFEEEEEE);
            plus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickAdd(v, data.size());
                }
            });
            addView(plus);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (dragFrom >= 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            int to = action == MotionEvent.ACTION_UP ? tileAt(ev.getX(), ev.getY()) : -1;
            if (to >= 0 && to < data.size() && to != dragFrom) {
                data.add(to, data.remove(dragFrom));
            }
            dragFrom = -1;
            showData();
        }
        return handled;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
        showData();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        showData();
    }

    public void setPlusEnable(boolean plusEnable) {
        this.plusEnable = plusEnable;
        showData();
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void addMoreData(List<String> photos) {
        if (photos != null) {
            data.addAll(photos);
        }
        showData();
    }

    public void removeItem(int position) {
        data.remove(position);
        showData();
    }
}
