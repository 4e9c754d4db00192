/*
 * GridView that, after drawing its cells, draws a grey triangle pointing up on its top edge at a
 * point given in parent coordinates.
 */
package com.cylalix.phtour.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 筛选菜单的网格，顶边在 breakPoint（弹出它的按钮的中心 x）处画一个向上的小箭头
 */
public class PopGridView extends GridView {

	/**
	 * -1, or any negative value, means no arrow is drawn.
	 */
	private int breakPoint = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PopGridView(Context context) {
		this(context, null);
	}

	public PopGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
	}

	public void setBreakPoint(int x) {
		this.breakPoint = x;
		// Redraws at once so that the arrow follows the new position.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the cells so the arrow sits on top of them.
		super.dispatchDraw(canvas);
		if (breakPoint >= 0) {
			// 8 dp in pixels: at density 2, a breakPoint of 200 with left 40 gives an apex at
			// (160, 0) and a base running from 144 to 176 at y 16.
			int size = (int) (8 * getResources().getDisplayMetrics().density);
			int x = breakPoint - getLeft();
			Path arrow = new Path();
			arrow.moveTo(x - size, size);
			arrow.lineTo(x, 0);
			arrow.lineTo(x + size, size);
			arrow.close();
			canvas.drawPath(arrow, paint);
		}
	}
}
