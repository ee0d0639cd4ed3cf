/*
 * Base for transforms that change a drawable's matrix instead of painting: subclasses add their
 * effect in applyTransform and remember the drawable they target.
 */
package com.zalladex.grammarlib.lib.fabricview.DrawableObjects;

import android.graphics.Matrix;

public abstract class CTransform extends CDrawable
{
    private CDrawable mDrawable;

    public abstract void applyTransform(Matrix matrix);

    public CDrawable getDrawable()
    {
        return mDrawable;
    }

    public void setDrawable(CDrawable mDrawable)
    {
        this.mDrawable = mDrawable;
    }
}
