/*
 * Renders CBitmap and CPath objects with their transform lists onto small bitmaps using
 * Robolectric's native graphics, then checks which pixels are filled. Further cases cover path
 * bounds and the equality rules for bitmaps, paths and scales. The pixel checks show that
 * transforms apply in list order, each acting on the result of the one before.
 */
package com.zalladex.grammarlib.lib.fabricview.DrawableObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableObjectsTest {

    /**
     * A 2x2 solid red bitmap. Each call makes a new instance.
     */
    private static Bitmap red() {
        Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    /**
     * Draws onto a new 30x30 transparent bitmap, so any pixel left undrawn reads 0.
     */
    private static Bitmap draw(CDrawable d) {
        Bitmap out = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(out));
        return out;
    }

    @Test
    public void bitmapDrawsThroughItsTransform() {
        // Red at (1,1) covers pixels 1..2; shifted by (5,5) it covers 6..7, so (6,6) is red and
        // (1,1) is left blank.
        CBitmap moved = new CBitmap(red(), 1, 1);
        moved.getTransforms().add(new CTranslation(moved, new Vector<>(List.of(5, 5))));
        Bitmap out = draw(moved);
        assertEquals(Color.RED, out.getPixel(6, 6));
        assertEquals(0, out.getPixel(1, 1));

        // Scaled by 2, pixels 2..3 become 4..7, so (7,7) is red and (2,2) is blank.
        CBitmap scaled = new CBitmap(red(), 2, 2);
        scaled.getTransforms().add(new CScale(scaled, 2f));
        out = draw(scaled);
        assertEquals(Color.RED, out.getPixel(7, 7));
        assertEquals(0, out.getPixel(2, 2));

        // Transforms apply in order: scaled then moved, and moved then scaled.
        scaled.getTransforms().add(new CTranslation(scaled, new Vector<>(List.of(5, 5))));
        // Scale first, then shift: 4..7 plus 5 gives 9..12, so (12,12) is red.
        out = draw(scaled);
        assertEquals(Color.RED, out.getPixel(12, 12));
        assertEquals(0, out.getPixel(7, 7));
        moved.getTransforms().add(new CScale(moved, 2f));
        // Shift first, then scale: 6..7 doubled gives 12..15, so (15,15) is red and (6,6) is now
        // blank.
        out = draw(moved);
        assertEquals(Color.RED, out.getPixel(15, 15));
        assertEquals(0, out.getPixel(6, 6));
    }

    @Test
    public void pathBoundsAndDrawingKeepTheStoredPath() {
        CPath path = new CPath();
        path.moveTo(10, 20);
        // A single moveTo sets the origin at (10,20) with a one-by-one extent.
        assertEquals(10, path.getXcoords());
        assertEquals(20, path.getYcoords());
        assertEquals(1, path.getWidth() * path.getHeight());
        path.lineTo(14, 20);
        path.lineTo(14, 24);
        path.lineTo(10, 24);
        // The 10..14 by 20..24 square has 4 by 4 bounds.
        assertEquals(4, path.getWidth());
        assertEquals(4, path.getHeight());

        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        path.setPaint(paint);
        // Shifting by (-8,-18) draws the square at 2..6, so (4,4) is blue. The stored coordinates
        // stay at 10, and the original spot (12,22) is left blank.
        path.getTransforms().add(new CTranslation(path, new Vector<>(List.of(-8, -18))));
        Bitmap out = draw(path);
        assertEquals(Color.BLUE, out.getPixel(4, 4));
        assertEquals(0, out.getPixel(12, 22));
        assertEquals(10, path.getXcoords());
    }

    @Test
    public void equality() {
        // Two separately made red bitmaps at the same position compare equal, while a different
        // position or colour does not.
        assertTrue(new CBitmap(red(), 1, 1).equals(new CBitmap(red(), 1, 1)));
        assertFalse(new CBitmap(red(), 1, 1).equals(new CBitmap(red(), 1, 2)));
        Bitmap blue = red();
        blue.eraseColor(Color.BLUE);
        assertFalse(new CBitmap(red(), 1, 1).equals(new CBitmap(blue, 1, 1)));

        CPath a = new CPath();
        CPath b = new CPath();
        a.moveTo(1, 1);
        b.moveTo(1, 1);
        assertTrue(a.equals(a));
        // Paths compare equal only to themselves, not to another path with the same points.
        assertFalse(a.equals(b));

        // Scales with the same target and factor are equal, and a different factor makes them
        // unequal.
        assertTrue(new CScale(a, 2f).equals(new CScale(a, 2f)));
        assertFalse(new CScale(a, 2f).equals(new CScale(a, 3f)));
    }
}
