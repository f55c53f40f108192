/*
 * Decodes a drawable resource and shows it in an ImageView, first shrinking it to fit within 2048
 * by 2048 while keeping its aspect ratio.
 */
package com.ralsavia.reader.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ResourceImageSetter {
    private final Resources resources;

    public ResourceImageSetter(Resources resources) {
        this.resources = resources;
    }

    public void setScaledImage(int imageResourceId, ImageView view) {
        Bitmap bmp = BitmapFactory.decodeResource(resources, imageResourceId);
        Bitmap imageShared;
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // Enable images up to 2048x2048.
        int maxsize = 2048;
        if ((w > maxsize) || (h > maxsize)) {
            int newH;
            int newW;
            // The longer side becomes 2048 and the other is scaled in proportion; for example,
            // 4096x3000 becomes 2048x1500, and a square image takes the else branch to 2048x2048.
            if (w > h) {
                newW = maxsize;
                newH = (int) (((float) h / (float) w) * newW);
            } else {
                newH = maxsize;
                newW = (int) (((float) w / (float) h) * newH);
            }

            imageShared = Bitmap.createScaledBitmap(bmp, newW, newH, true);
            // The original is recycled only after the scaled copy exists; the unscaled path keeps
            // it because the view displays it directly.
            bmp.recycle();
        } else {
            imageShared = bmp;
        }

        view.setImageBitmap(imageShared);
    }
}
