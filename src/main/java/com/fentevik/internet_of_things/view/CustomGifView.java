/*
 * Plays a decoded GIF by drawing the frame for the elapsed time, scaled to fit and centered, then
 * schedules the next frame while visible. movieStart stays zero until the first draw after a
 * resource is set, so playback begins at the first frame.
 */
package com.fentevik.internet_of_things.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading animation the screens show while they wait: plays a GIF resource frame by frame.
 * Where the GIF can't be decoded as a Movie, the resource is shown as a still background.
 */
public class CustomGifView extends View {
    private Movie movie;
    private long movieStart;

    public CustomGifView(Context context) {
        this(context, null);
    }

    public CustomGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        movieStart = 0;
        if (movie == null) {
            setBackgroundResource(resId);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize takes the movie's pixel size but yields to exact or at-most limits from the
        // parent.
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A duration of 0, as with a single-frame GIF, becomes 1000 so the modulo never divides by
        // zero; with a 1000 ms GIF, 2500 ms elapsed shows the frame at 500.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        // The smaller ratio fits the whole frame inside the view and keeps its aspect; max(1, ...)
        // guards against a zero-sized movie.
        float scale = Math.min(getWidth() / (float) Math.max(1, movie.width()),
                getHeight() / (float) Math.max(1, movie.height()));
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // A still GIF is drawn once; an animated one keeps requesting frames only while visible.
        if (getVisibility() == VISIBLE && movie.duration() > 0) {
            postInvalidateOnAnimation();
        }
    }
}
