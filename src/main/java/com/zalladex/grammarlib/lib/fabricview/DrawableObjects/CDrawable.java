package com.zalladex.grammarlib.lib.fabricview.DrawableObjects;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Something drawn on a canvas: its position, size and paint, and the transforms applied, in
 * order, when it draws. Two drawables are equal when they stand at the same place with the same
 * size and paint; subclasses compare their content.
 */
public abstract class CDrawable
{
    private int mXcoords;
    private int mYcoords;
    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private final List<CTransform> mTransforms = new ArrayList<>();

    public abstract void draw(Canvas canvas);

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof CDrawable))
            return false;
        CDrawable d = (CDrawable) o;
        return mXcoords == d.mXcoords && mYcoords == d.mYcoords && mWidth == d.mWidth
                && mHeight == d.mHeight && Objects.equals(mPaint, d.mPaint);
    }

    public List<CTransform> getTransforms()
    {
        return mTransforms;
    }

    public int getXcoords()
    {
        return mXcoords;
    }

    public void setXcoords(int x)
    {
        mXcoords = x;
    }

    public int getYcoords()
    {
        return mYcoords;
    }

    public void setYcoords(int y)
    {
        mYcoords = y;
    }

    public int getWidth()
    {
        return mWidth;
    }

    public void setWidth(int width)
    {
        mWidth = width;
    }

    public int getHeight()
    {
        return mHeight;
    }

    public void setHeight(int height)
    {
        mHeight = height;
    }

    public Paint getPaint()
    {
        return mPaint;
    }

    public void setPaint(Paint paint)
    {
        mPaint = paint;
    }
}
