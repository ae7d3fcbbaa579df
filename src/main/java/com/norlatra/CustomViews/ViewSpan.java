/*
 * Draws a View inline in text as a span that replaces a range of characters. Both getSize and draw
 * measure and lay out the view within the maximum width first. getSize reports the view's width
 * and grows the line's font metrics to fit its height, and draw centres the view vertically in the
 * line.
 */
package com.norlatra.CustomViews;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

//-----------------------------------------------------------------------
public class ViewSpan extends ReplacementSpan {
	private int m_nMaxWidth;
	private View m_View;

	// -----------------------------------------------------------------------
	public ViewSpan(View view, int maxWidth) {
		m_nMaxWidth = maxWidth;
		m_View = view;
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	// -----------------------------------------------------------------------
	private void prepView() {
		// Width may not exceed m_nMaxWidth, while height is left unconstrained.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(m_nMaxWidth,
				View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		m_View.measure(widthSpec, heightSpec);
		m_View.layout(0, 0, m_View.getMeasuredWidth(), m_View.getMeasuredHeight());
	}

	// -----------------------------------------------------------------------
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
					 float x, int top, int y, int bottom, Paint paint) {
		prepView();

		canvas.save();

		// Example: top 0, bottom 40 and view height 20 give centreY 10 and a translation of
		// 40-20-10 = 10, leaving 10px above and below.
		int centreY = (bottom - top - m_View.getBottom()) / 2;
		canvas.translate(x, bottom - m_View.getBottom() - centreY);
		m_View.draw(canvas);

		canvas.restore();
	}

	// -----------------------------------------------------------------------
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
					   Paint.FontMetricsInt fontMetricsInt) {
		prepView();

		if (fontMetricsInt != null) {
			int hDiff = m_View.getMeasuredHeight()
					- (fontMetricsInt.descent - fontMetricsInt.ascent);
			if (hDiff > 0) {
				// Extra height is split, with the odd pixel going below: hDiff 5 adds 3 to descent
				// and 2 to ascent.
				fontMetricsInt.descent += hDiff - hDiff / 2;
				fontMetricsInt.bottom += hDiff - hDiff / 2;
				fontMetricsInt.ascent -= hDiff / 2;
				fontMetricsInt.top -= hDiff / 2;
			}
		}

		// The view was laid out from left 0, so its right edge equals its measured width.
		return m_View.getRight();
	}

	// -----------------------------------------------------------------------
	public View getView() {
		return m_View;
	}

}
