/*
 * Center-crops a bitmap to the requested size, then redraws it onto a new ARGB_8888 bitmap so that
 * only a rounded rectangle of it stays visible. transform hands the cropped result to roundCrop,
 * which gets an output bitmap from the pool or creates one, and builds an anti-aliased paint with
 * a shader of the cropped image. drawRoundRect then turns the CornerType into an eight-value
 * radius array, and drawPath fills a path of that shape. Both equals and hashCode depend only on
 * radius and corner type, and so does updateDiskCacheKey, so Glide caches each configuration
 * separately.
 */
package com.talratix.bus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class GlideRoundedCornersTransform extends CenterCrop {

    /**
     * Each constant picks which corners drawRoundRect rounds with mRadius; every corner not named
     * stays square.
     */
    public enum CornerType {
        /**
         * 全部的圆角
         */
        ALL,

        TOP_LEFT,

        TOP_RIGHT,

        BOTTOM_LEFT,

        BOTTOM_RIGHT,

        TOP,

        BOTTOM,

        LEFT,

        RIGHT,

        TOP_LEFT_BOTTOM_RIGHT,

        TOP_RIGHT_BOTTOM_LEFT,

        EXCEPT_TOP_LEFT,

        EXCEPT_TOP_RIGHT,

        EXCEPT_BOTTOM_LEFT,

        EXCEPT_BOTTOM_RIGHT
    }
    /**
     * Radius in bitmap pixels, used as both the x and y radius, so every rounded corner is a
     * circular arc.
     */
    private float mRadius;

    private CornerType mCornerType;

    public GlideRoundedCornersTransform(float radius, CornerType cornerType) {
        super();
        mRadius = radius;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // CenterCrop runs first, so the corners are cut on the bitmap that already has the final
        // output size.
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, bitmap);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        // A null input gives a null output, not an empty bitmap.
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();

        // The output must have an alpha channel so the areas cut away at the corners can be
        // transparent; a pooled bitmap of the same size is reused when the pool has one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The source is painted through a shader, not drawn directly, so the path's shape decides
        // which pixels are copied; source and result are the same size, so nothing is scaled.
        Shader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        // Anti-aliasing smooths the curved edges of the corners.
        paint.setAntiAlias(true);

        Path path = new Path();
        drawRoundRect(canvas, paint, path, w, h);

        return result;
    }

    private void drawRoundRect(Canvas canvas, Paint paint, Path path, int w, int h) {
        // Path.addRoundRect reads the array as four (x, y) radius pairs in the order top-left,
        // top-right, bottom-right, bottom-left; for example BOTTOM_LEFT sets only indices 6 and 7.
        float[] radius;
        switch (mCornerType) {
            case ALL:
                radius = new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case TOP_LEFT:
                radius = new float[]{mRadius, mRadius, 0, 0, 0, 0, 0, 0};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case TOP_RIGHT:
                radius = new float[]{0, 0, mRadius, mRadius, 0, 0, 0, 0};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case BOTTOM_LEFT:
                radius = new float[]{0, 0, 0, 0, 0, 0, mRadius, mRadius};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case BOTTOM_RIGHT:
                radius = new float[]{0, 0, 0, 0, mRadius, mRadius, 0, 0};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case TOP:
                radius = new float[]{mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case BOTTOM:
                radius = new float[]{0, 0, 0, 0, mRadius, mRadius, mRadius, mRadius};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case LEFT:
                radius = new float[]{mRadius, mRadius, 0, 0, 0, 0, mRadius, mRadius};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case RIGHT:
                radius = new float[]{0, 0, mRadius, mRadius, mRadius, mRadius, 0, 0};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case TOP_LEFT_BOTTOM_RIGHT:
                radius = new float[]{mRadius, mRadius, 0, 0, mRadius, mRadius, 0, 0};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case TOP_RIGHT_BOTTOM_LEFT:
                radius = new float[]{0, 0, mRadius, mRadius, 0, 0, mRadius, mRadius};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case EXCEPT_TOP_LEFT:
                radius = new float[]{0, 0, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case EXCEPT_TOP_RIGHT:
                radius = new float[]{mRadius, mRadius, 0, 0, mRadius, mRadius, mRadius, mRadius};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case EXCEPT_BOTTOM_LEFT:
                radius = new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, 0, 0};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            case EXCEPT_BOTTOM_RIGHT:
                radius = new float[]{mRadius, mRadius, mRadius, mRadius, 0, 0, mRadius, mRadius};
                drawPath(radius, canvas, paint, path, w, h);
                break;
            // Reached only by a constant with no case above; a null corner type throws at the
            // switch itself before getting here.
            default:
                throw new RuntimeException("RoundedCorners type not belong to CornerType");
        }
    }

    private void  drawPath(float[] radius, Canvas canvas, Paint paint, Path path, int w, int h) {
        // The rectangle covers the whole bitmap, so only pixels inside the rounded outline get
        // source colour.
        path.addRoundRect(new RectF(0f, 0f, w, h), radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    /**
     * Two instances compare equal only when both radius and corner type match, so Glide keeps
     * differently configured transforms apart.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundedCornersTransform)) {
            return false;
        }
        GlideRoundedCornersTransform other = (GlideRoundedCornersTransform) o;
        // Float.compare is used rather than ==, so a NaN radius still equals itself.
        return Float.compare(mRadius, other.mRadius) == 0 && mCornerType == other.mCornerType;
    }

    @Override
    public int hashCode() {
        // Built from the same string as the cache key, so instances that are equal also have the
        // same hash.
        return getCacheKey().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // These bytes become part of Glide's disk cache key, so changing the key format stops
        // earlier cached results from matching.
        messageDigest.update(getCacheKey().getBytes(Key.CHARSET));
    }

    private String getCacheKey() {
        // For example, a radius of 20.0 with TOP gives
        // "com.talratix.bus.utils.GlideRoundedCornersTransform.20.0.TOP".
        return GlideRoundedCornersTransform.class.getName() + "." + mRadius + "." + mCornerType;
    }
}
