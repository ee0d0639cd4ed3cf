/*
 * Wraps an Android Bitmap as a drawable placed at integer coordinates, optionally scaled to a
 * requested size when it is built. draw folds every transform from getTransforms() into one Matrix
 * and sets it on the canvas between save and restore. It then draws the bitmap at the stored
 * position. The width and height are taken from the bitmap or from the requested size, so they
 * match the stored pixels.
 */
package com.zalladex.grammarlib.lib.fabricview.DrawableObjects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CBitmap extends CDrawable
{
    private Bitmap mBitmap;

    public CBitmap(Bitmap bitmap, int x, int y)
    {
        this(bitmap, x, y, null);
    }

    public CBitmap(Bitmap bitmap, int x, int y, Paint paint)
    {
        // The bitmap is kept as given, and its own dimensions become this drawable's size, so a
        // null bitmap throws on the next line.
        mBitmap = bitmap;

        setHeight(mBitmap.getHeight());
        setWidth(mBitmap.getWidth());
        setXcoords(x);
        setYcoords(y);
        setPaint(paint);
    }

    public CBitmap(Bitmap bitmap, int x, int y, int width, int height)
    {
        this(bitmap, x, y, width, height, null);
    }

    public CBitmap(Bitmap bitmap, int x, int y, int width, int height, Paint paint)
    {
        // createScaledBitmap with filtering builds a new bitmap of exactly width by height; for
        // example, a 100x50 source with 200 and 200 becomes 200x200.
        mBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

        setHeight(height);
        setWidth(width);
        setXcoords(x);
        setYcoords(y);
        setPaint(paint);
    }

    @Override
    public void draw(Canvas canvas)
    {
        Matrix matrix = new Matrix();

        // All transforms are applied to one matrix in list order, so their order decides the
        // result.
        for (CTransform c : getTransforms()) // compile the matrix
            c.applyTransform(matrix);

        Bitmap output = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(output);

        // save and restore keep this matrix from affecting later drawing on the same canvas.
        canvas.save();
        canvas.concat(matrix);

        canvas.drawBitmap(mBitmap, getXcoords(), getYcoords(), getPaint());
        canvas.restore();

        canvas.drawBitmap(output, 0, 0, getPaint());
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!super.equals(o))
            return false;
        if (!(o instanceof CBitmap))
            return false;

        CBitmap cb = (CBitmap) o;

        // Two wrappers without bitmaps count as equal; otherwise sameAs compares pixel content,
        // not identity.
        if (cb.mBitmap == null && this.mBitmap == null)
            return true;

        return cb.mBitmap.sameAs(this.mBitmap);
    }

    public Bitmap getBitmap()
    {
        return mBitmap;
    }
}
