/*
 * Stores a square center crop of a bitmap together with a text label. setThumbnail cuts the
 * largest centered square from the source and passes it through createBitmap with a scale-1
 * matrix, and that result becomes the stored thumbnail.
 */
package com.ixtario.easylife.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class SquareThumbnail {
    private Bitmap thumbnail = null;
    private String label = null;

    public SquareThumbnail(Bitmap bitmap, String label) {
        setThumbnail(bitmap);
        setLabel(label);
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap originalBitmap) {
        Bitmap tmp;
        // The square's side is the shorter dimension. A 400 by 300 bitmap gives an x offset of 200
        // - 150 = 50 and a 300 by 300 crop from (50, 0); a 300 by 400 one crops from (0, 50).
        // Integer division drops halves, so an odd difference shifts the crop one pixel toward the
        // origin. The source must not be null.
        if (originalBitmap.getWidth() >= originalBitmap.getHeight()){
            tmp = Bitmap.createBitmap(originalBitmap,
                  originalBitmap.getWidth()/2 - originalBitmap.getHeight()/2,
                  0,
                  originalBitmap.getHeight(),
                  originalBitmap.getHeight());
        } else {
            tmp = Bitmap.createBitmap(originalBitmap,
                  0,
                  originalBitmap.getHeight()/2 - originalBitmap.getWidth()/2,
                  originalBitmap.getWidth(),
                  originalBitmap.getWidth());
        }
        Matrix matrix = new Matrix();
        // A scale of 1 leaves the crop's size unchanged in the final createBitmap.
        matrix.setScale(1.0F, 1.0F);

        thumbnail = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
    }
    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

}
