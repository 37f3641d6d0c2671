package com.norlezo.v2.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView that draws an outline of strokeWidth pixels in strokeColor around its text (used for
 * captions). A width of 0 draws no outline.
 */
public class StrokeTextView extends TextView {
	private int strokeColor;
	private int strokeWidth = 0;

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		invalidate();
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (strokeWidth > 0 && layout != null) {
			// The outline is the same text layout drawn with a stroking paint under the normal text.
			TextPaint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);
			canvas.save();
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + getTextOffsetY(layout));
			layout.draw(canvas);
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
		}
		super.onDraw(canvas);
	}

	// where the text starts below the top padding, as the vertical gravity places it
	private int getTextOffsetY(Layout layout) {
		int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
		int text = layout.getHeight();
		if (gravity == Gravity.TOP || text >= box) {
			return 0;
		}
		return gravity == Gravity.BOTTOM ? box - text : (box - text) / 2;
	}
}
