/*
 * Holds a mutable Path built through moveTo, lineTo and quadTo, and after each call resets the
 * inherited position and size from the path's bounds. draw copies the path, transforms the copy by
 * a matrix compiled from getTransforms(), and paints it with the inherited paint.
 */
package com.zalladex.grammarlib.lib.fabricview.DrawableObjects;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class CPath extends CDrawable
{
    private Path mPath;

    public CPath()
    {
        mPath = new Path();
    }

    @Override
    public void draw(Canvas canvas)
    {
        Matrix matrix = new Matrix();

        for (CTransform ct : getTransforms())
            ct.applyTransform(matrix);

        // Only a copy is transformed, so mPath stays in its own coordinates and repeated draws
        // don't stack transforms.
        Path tempPath = new Path(mPath);
        tempPath.transform(matrix);

        canvas.drawPath(tempPath, getPaint());
    }

    public void lineTo(float x, float y)
    {
        mPath.lineTo(x, y);
        calculatePosition();
    }

    public void quadTo(float x1, float y1, float x2, float y2)
    {
        mPath.quadTo(x1, y1, x2, y2);
        calculatePosition();
    }

    public void moveTo(float x, float y)
    {
        mPath.moveTo(x, y);
        calculatePosition();
    }

    private void calculatePosition()
    {
        RectF rect = new RectF();
        mPath.computeBounds(rect, true);

        // Bounds are truncated to int; a left edge of 10.7 and top of 3.2 give x 10 and y 3.
        this.setXcoords((int) rect.left);
        this.setYcoords((int) rect.top);
        this.setHeight((int) (rect.bottom - rect.top));
        this.setWidth((int) (rect.right - rect.left));

        // A lone point or a purely horizontal or vertical line has zero height or width; it is
        // raised to 1 so neither size is ever zero.
        if (this.getHeight() == 0)
            this.setHeight(1);

        if (this.getWidth() == 0)
            this.setWidth(1);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!super.equals(o))
            return false;

        if (!(o instanceof CPath))
            return false;

        CPath cp = (CPath) o;

        if (cp.mPath == null && this.mPath == null)
            return true;

        // Equality needs the same Path instance; two separately built paths with identical
        // segments are not equal.
        if (cp.mPath == this.mPath)
            return true;

        return false;
    }

    public Path getPath()
    {
        return mPath;
    }
}
