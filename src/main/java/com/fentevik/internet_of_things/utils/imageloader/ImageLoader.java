/*
 * Static helpers that load an image from a URL string, resource id or Uri into an ImageView
 * through Glide, picking a placeholder or error image, optional circle or rounded-corner cropping,
 * fade length and caching. Most methods first call SharedPreferenceUtil.getNoImageState() and do
 * nothing when it returns true; loadAll and the Activity overload of load skip that check. An int
 * defaultPath of -1 selects a built-in resource, and any other value is used as the resource id
 * itself. Shorter overloads delegate to longer ones, passing -1.
 */
package com.fentevik.internet_of_things.utils.imageloader;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fentevik.internet_of_things.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {

    /**
     * @param context     上下文
     * @param url         图片路径
     * @param mImageView  显示图片的ImageView对象
     * @param defaultPath 默认图路径
     */
    public static void load(Context context, String url, ImageView mImageView, int defaultPath) {
        // When getNoImageState() returns true the method returns without touching the view, so the
        // view keeps whatever drawable it already had.
        if (!SharedPreferenceUtil.getNoImageState()) {
            // -1 means no custom placeholder: load(ctx, url, view, -1) shows
            // bga_pp_ic_holder_light while loading, while load(ctx, url, view, R.mipmap.x) shows
            // R.mipmap.x.
            if (defaultPath == -1) {//加载默认图
                // SOURCE keeps the downloaded original on disk, so a later request for the same
                // url is decoded without fetching again; only a placeholder is set, no error
                // image.
                Glide.with(context).load(url).placeholder(R.mipmap.bga_pp_ic_holder_light).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mImageView);
            } else {//加载自定义图
                Glide.with(context).load(url).placeholder(defaultPath).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mImageView);
            }
        }
    }

    /**
     * 首页广告加载
     *
     * @param context
     * @param url
     * @param linearlayout
     * @param defaultPath
     */
    public static void loadForHomeAD(Context context, String url, ImageView linearlayout, int defaultPath) {
        if (!SharedPreferenceUtil.getNoImageState()) {
            if (defaultPath == -1) {//加载默认图
                // Same flow as load, but the built-in placeholder is home_ad_default; the
                // parameter named linearlayout is an ImageView.
                Glide.with(context).load(url).placeholder(R.mipmap.home_ad_default).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(linearlayout);
            } else {//加载自定义图
                Glide.with(context).load(url).placeholder(defaultPath).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(linearlayout);
            }
        }

    }

    /**
     * @param context
     * @param url         图片地址
     * @param mImageView  ImageView
     */
    public static void load(Context context, String url, ImageView mImageView) {
        if (!SharedPreferenceUtil.getNoImageState()) {
            // Passes -1 so the built-in placeholder is used; the four-argument overload checks
            // getNoImageState() again before loading.
            load(context, url, mImageView, -1);
        }
    }


    public static void loadForHomeAD(Context context, String url, ImageView linearlayout) {
        // A null context returns before any Glide call; the four-argument loadForHomeAD has no
        // such guard and hands the context straight to Glide.with.
        if (context == null) {
            return;
        }
        if (!SharedPreferenceUtil.getNoImageState()) {
            loadForHomeAD(context, url, linearlayout, -1);
        }
    }

    /**
     * Activity 图片加载
     *
     * @param activity
     * @param url
     * @param imageView
     */
    public static void load(Activity activity, String url, ImageView imageView) {
        // Glide.with throws for a destroyed Activity, so this check turns a late call into a
        // no-op. This overload ignores getNoImageState() and sets no placeholder, and Java picks
        // it over load(Context, ...) only when the argument's static type is Activity.
        if (!activity.isDestroyed()) {
            Glide.with(activity).load(url).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }
    }

    /**
     * 无缓存加载
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadAll(Context context, String url, ImageView imageView) {
        // Skips both memory and disk cache, so every call fetches url again and a changed image
        // behind the same url is shown; getNoImageState() is not consulted here.
        Glide.with(context).load(url).crossFade().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /**
     * 无缓存加载
     *
     * @param activity
     * @param url
     * @param imageView
     */
    public static void loadAll(Activity activity, String url, ImageView imageView) {
        // Same destroyed-Activity guard as load(Activity, ...); otherwise identical to
        // loadAll(Context, ...).
        if (!activity.isDestroyed()) {
            Glide.with(activity).load(url).crossFade().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        }
    }

    /**
     * 圆形图片
     *
     * @param context
     * @param url
     * @param mImageView
     */
    public static void loadCircleImage(Context context, String url, ImageView mImageView) {
        if (!SharedPreferenceUtil.getNoImageState()) {
            // The placeholder is a color resource, drawn as a flat fill while loading;
            // CropCircleTransformation crops the decoded bitmap to a circle, crossFade(1000) fades
            // in over one second, and nothing is cached.
            Glide.with(context).load(url)
                    .placeholder(R.color.air_detai_run)
                    .bitmapTransform(new CropCircleTransformation(context)).crossFade(1000).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mImageView);
        }
    }

    /**
     * Like the three-argument loadCircleImage, except defaultPath replaces the placeholder; -1
     * keeps air_detai_run.
     */
    public static void loadCircleImageWithDefault(Context context, String url, ImageView mImageView, int defaultPath) {
        if (!SharedPreferenceUtil.getNoImageState()) {
            if (defaultPath == -1) {//加载默认图
                Glide.with(context).load(url)
                        .placeholder(R.color.air_detai_run)
                        .bitmapTransform(new CropCircleTransformation(context))
                        .crossFade(1000).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mImageView);
            } else {//加载自定义图
                Glide.with(context).load(url)
                        .placeholder(defaultPath)
                        .bitmapTransform(new CropCircleTransformation(context))
                        .crossFade(1000).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mImageView);
            }
        }
    }

    /**
     * 加载错误时显示的图片
     *
     * @param context
     * @param url
     * @param mImageView
     * @param defaultPath
     */
    public static void loadCircleImage(Context context, String url, ImageView mImageView, int defaultPath) {
        // Unlike loadCircleImageWithDefault, defaultPath here is the error image shown after a
        // failed load, and no placeholder is shown while loading.
        if (!SharedPreferenceUtil.getNoImageState()) {
            if (defaultPath == -1) {//加载默认图
                Glide.with(context).load(url)
                        .error(R.color.air_detai_run)
                        .bitmapTransform(new CropCircleTransformation(context))
                        .crossFade(1000).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mImageView);
            } else {//加载自定义图
                Glide.with(context).load(url)
                        .error(defaultPath)
                        .bitmapTransform(new CropCircleTransformation(context))
                        .crossFade(1000).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mImageView);
            }
        }
    }

    /**
     * 加载圆角矩形图
     *
     * @param context
     * @param url
     * @param mImageView
     */
    public static void loadRoundCornersImage(Context context, String url, ImageView mImageView, int defaultPath, int radus) {//defaultPath为错误替换图，-1时用R.color.air_detai_run，radus为圆角度，360时为圆形
        if (!SharedPreferenceUtil.getNoImageState()) {
            if (defaultPath == -1) {//加载默认图
                // 360 is a marker for a full circle, not a value passed on: radus 360 uses
                // CropCircleTransformation, while radus 8 gives
                // RoundedCornersTransformation(context, 8, 0).
                if (radus == 360) {//判断圆角度数
                    CropCircleTransformation cropCircleTransformation = new CropCircleTransformation(context);
                    Glide.with(context).load(url)
                            .error(R.color.air_detai_run)
                            .bitmapTransform(cropCircleTransformation).crossFade(0).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(mImageView);
                } else {
                    // The third argument, 0, is the margin, so the rounding starts at the bitmap
                    // edge; crossFade(0) in this method gives no fade time.
                    Glide.with(context).load(url)
                            .error(R.color.air_detai_run)
                            .bitmapTransform(new RoundedCornersTransformation(context, radus, 0)).crossFade(0).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(mImageView);
                }

            } else {//加载自定义图
                // Same radius split as the default branch; only the error image differs.
                if (radus == 360) {
                    CropCircleTransformation cropCircleTransformation = new CropCircleTransformation(context);
                    Glide.with(context).load(url)
                            .error(defaultPath)
                            .bitmapTransform(cropCircleTransformation).crossFade(0).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(mImageView);

                } else {
                    Glide.with(context).load(url)
                            .error(defaultPath)
                            .bitmapTransform(new RoundedCornersTransformation(context, radus, 0)).crossFade(0).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(mImageView);
                }
            }
        }

    }

    /**
     * 加载drawable图
     *
     * @param context
     * @param id
     * @param mImageView
     * @param defaultPath
     * @param radus
     */
    public static void loadRoundCornersImage(Context context, int id, ImageView mImageView, int defaultPath, int radus) {
        if (!SharedPreferenceUtil.getNoImageState()) {
            if (defaultPath == -1) {//加载默认图
                // Integer.valueOf boxes id so Glide's load(Integer) overload is chosen, which
                // treats it as a resource id; there is no 360 circle case here, so radus always
                // goes to RoundedCornersTransformation.
                Glide.with(context).load(Integer.valueOf(id))
                        .error(R.color.air_detai_run)
                        .bitmapTransform(new RoundedCornersTransformation(context, radus, 0))
                        .crossFade(1000).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mImageView);
            } else {//加载自定义图
                Glide.with(context).load(Integer.valueOf(id))
                        .error(defaultPath)
                        .bitmapTransform(new RoundedCornersTransformation(context, radus, 0))
                        .crossFade(1000).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mImageView);
            }
        }
    }

    /**
     * 通过uri 加载图片
     *
     * @param context
     * @param uri
     * @param mImageView
     * @param defaultPath
     * @param radus
     */
    public static void loadRoundCornersImage(Context context, Uri uri, ImageView mImageView, int defaultPath, int radus) {
        if (!SharedPreferenceUtil.getNoImageState()) {
            if (defaultPath == -1) {//加载默认图
                // Same as the resource-id version, with the Uri handed directly to Glide;
                // one-second fade and no memory or disk caching.
                Glide.with(context).load(uri)
                        .error(R.color.air_detai_run)
                        .bitmapTransform(new RoundedCornersTransformation(context, radus, 0))
                        .crossFade(1000).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mImageView);
            } else {//加载自定义图
                Glide.with(context).load(uri)
                        .error(defaultPath)
                        .bitmapTransform(new RoundedCornersTransformation(context, radus, 0))
                        .crossFade(1000).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mImageView);
            }
        }
    }
}
