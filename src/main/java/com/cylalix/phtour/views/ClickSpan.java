/*
 * Span that draws its text in one fixed colour and forwards taps to a listener.
 */
package com.cylalix.phtour.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字片段：用给定颜色显示（无下划线），点击交给 OnClickListener。
 */
public class ClickSpan extends ClickableSpan {

	public interface OnClickListener {
		void onClick(View v);
	}

	private OnClickListener mListener;
	private int mColor;

	public ClickSpan(OnClickListener listener, int color) {
		mListener = listener;
		mColor = color;
	}

	@Override
	public void onClick(View widget) {
		// The listener must not be null, or a tap throws.
		mListener.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Skipping super leaves out the default link colour and underline, so only mColor applies.
		ds.setColor(mColor);
	}
}
