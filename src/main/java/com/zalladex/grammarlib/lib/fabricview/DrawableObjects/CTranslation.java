/*
 * Moves a drawable by an integer x and y offset held in a Vector, contributed to a matrix through
 * applyTransform. Drawing it directly throws, and it compares equal by drawable and by the
 * direction object.
 */
package com.zalladex.grammarlib.lib.fabricview.DrawableObjects;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.Vector;

public class CTranslation extends CTransform
{
    /**
     * Starts with capacity 2 but no elements, so applyTransform throws until a direction holding
     * at least two values is set; index 0 is x and index 1 is y.
     */
    private Vector<Integer> mDirection = new Vector<>(2);

    public CTranslation(CDrawable drawable)
    {
        setDrawable(drawable);
    }

    public CTranslation(CDrawable drawable, Vector<Integer> direction)
    {
        setDrawable(drawable);
        mDirection = direction;
    }

    @Override
    public void draw(Canvas canvas)
    {
        throw new UnsupportedOperationException("Don't call draw() directly on this class.");
    }

    @Override
    public void applyTransform(Matrix matrix)
    {
        // The Integer values are unboxed to floats. postTranslate adds the move after the
        // transforms already in the matrix.
        matrix.postTranslate(mDirection.get(0), mDirection.get(1));
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof CTranslation))
            return false;

        CTranslation cs = (CTranslation) object;

        if (cs.getDrawable() == null && getDrawable() == null)
            return true;

        if (!this.getDrawable().equals(cs.getDrawable()))
            return false;

        // Directions match only when both refer to the same Vector object, not when they merely
        // hold equal numbers.
        if (cs.mDirection == mDirection)
            return true;

        return false;
    }

    public Vector<Integer> getDirection()
    {
        return mDirection;
    }

    public void setDirection(Vector<Integer> mDirection)
    {
        this.mDirection = mDirection;
    }
}
