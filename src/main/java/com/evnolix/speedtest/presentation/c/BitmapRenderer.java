/*
 * Draws a speed value and its per-second unit as two horizontally centred text lines on a
 * transparent ARGB bitmap sized to fit the wider line.
 */
package com.evnolix.speedtest.presentation.c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class BitmapRenderer {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Bitmap renderSpeedBitmap(String speed, String units) {

            // A units value of "Mb" gives the second line "Mb/s".
            String line2Text = units + "/s";

            Paint paintLine1 = new Paint();
            paintLine1.setAntiAlias(true);
            paintLine1.setTextSize(55f);
            paintLine1.setTextAlign(Paint.Align.CENTER);

            Paint paintLine2 = new Paint();
            paintLine2.setAntiAlias(true);
            paintLine2.setTextSize(40f);
            paintLine2.setTextAlign(Paint.Align.CENTER);

            Rect boundsLine1 = new Rect();
            paintLine1.getTextBounds(speed, 0, speed.length(), boundsLine1);

            Rect boundsLine2 = new Rect();
            paintLine2.getTextBounds(line2Text, 0, line2Text.length(), boundsLine2);

            int textWidth;
            if (boundsLine1.width() > boundsLine2.width()) {
                textWidth = boundsLine1.width();
            } else {
                textWidth = boundsLine2.width();
            }

            // The width is the wider line plus 5 px of margin on each side, and the height is
            // fixed at 90. The second line's baseline sits on the bottom edge, so its descenders
            // fall outside the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(textWidth + 10, 90, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            // The x value is the bitmap's horizontal centre because both paints use CENTER
            // alignment. The y values are baselines: 50 for the 55 px line and 90 for the 40 px
            // line.
            canvas.drawText(speed, (textWidth / 2f) + 5, 50f, paintLine1);
            canvas.drawText(line2Text, (textWidth / 2f) + 5, 90f, paintLine2);

            return bitmap;

        }
    }
}
