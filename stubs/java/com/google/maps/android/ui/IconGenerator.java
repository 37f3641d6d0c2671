// Stand-in for maps-utils' IconGenerator: renders a marker text into a speech-bubble Bitmap, with
// a bold span, coloured by the style. The bubble's tail tip (bottom centre) is the anchor.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * Draws its bubble itself, as a rounded rectangle with a triangular tail on a Canvas, where the
 * library's generator builds the bubble from its own drawables.
 */
public class IconGenerator {
    public static final int STYLE_WHITE = 2;
    public static final int STYLE_GREEN = 5;

    private final float density;
    private final float scaledDensity;
    private int background = Color.WHITE;
    private int textColor = Color.BLACK;

    public IconGenerator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public void setStyle(int style) {
        if (style == STYLE_GREEN) {
            background = Color.rgb(0x0F, 0x9D, 0x58);
            textColor = Color.WHITE;
        } else {
            background = Color.WHITE;
            textColor = Color.BLACK;
        }
    }

    /** The text, with the characters from boldStart to boldEnd in bold, in a bubble. */
    public Bitmap makeIcon(String text, int boldStart, int boldEnd) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * scaledDensity);
        paint.setColor(textColor);
        int textWidth = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(span, paint)));
        StaticLayout layout = StaticLayout.Builder.obtain(span, 0, span.length(), paint, textWidth).build();

        int pad = Math.round(8 * density);
        int tail = Math.round(6 * density);
        int width = textWidth + 2 * pad;
        int bubbleHeight = Math.max(1, layout.getHeight()) + 2 * pad;
        Bitmap bitmap = Bitmap.createBitmap(width, bubbleHeight + tail, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(background);
        float radius = 4 * density;
        canvas.drawRoundRect(new RectF(0, 0, width, bubbleHeight), radius, radius, fill);
        Path tip = new Path();
        tip.moveTo(width / 2f - tail, bubbleHeight);
        tip.lineTo(width / 2f + tail, bubbleHeight);
        tip.lineTo(width / 2f, bubbleHeight + tail);
        tip.close();
        canvas.drawPath(tip, fill);

        canvas.translate(pad, pad);
        layout.draw(canvas);
        return bitmap;
    }

    public float getAnchorU() {
        return 0.5f;
    }

    public float getAnchorV() {
        return 1f;
    }
}
