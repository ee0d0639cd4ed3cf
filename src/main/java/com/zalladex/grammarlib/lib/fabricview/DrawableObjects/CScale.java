/*
 * Uniform scaling that only feeds a matrix through applyTransform; drawing it directly throws. It
 * keeps the drawable it belongs to and compares equal by that drawable and its factor.
 */
package com.zalladex.grammarlib.lib.fabricview.DrawableObjects;

import android.graphics.Canvas;
import android.graphics.Matrix;

public class CScale extends CTransform
{
    /**
     * Stays 0 when built with the one-argument constructor until setFactor is called.
     */
    private float mFactor = 0;

    public CScale(CDrawable drawable)
    {
        setDrawable(drawable);
    }

    public CScale(CDrawable drawable, float factor)
    {
        setDrawable(drawable);
        mFactor = factor;
    }

    @Override
    public void draw(Canvas canvas)
    {
        throw new UnsupportedOperationException("Don't call draw() directly on this class.");
    }

    /**
     * postScale adds a uniform scale about the origin after the transforms already in the matrix.
     * The default factor of 0 collapses everything to a point.
     */
    @Override
    public void applyTransform(Matrix matrix)
    {
        matrix.postScale(mFactor, mFactor);
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof CScale))
            return false;

        CScale cs = (CScale) object;

        if (cs.getDrawable() == null && getDrawable() == null)
            return true;

        if (!this.getDrawable().equals(cs.getDrawable()))
            return false;

        // Factors must match by exact float equality; 2.0f and 2.0001f differ.
        if (cs.mFactor == mFactor)
            return true;

        return false;
    }

    public float getFactor()
    {
        return mFactor;
    }

    public void setFactor(float mFactor)
    {
        this.mFactor = mFactor;
    }
}
