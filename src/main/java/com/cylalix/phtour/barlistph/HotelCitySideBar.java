/*
 * A touch on the bar maps the finger's height to one letter, tells the listener, then asks the
 * list's section indexer where that letter's group starts and scrolls there. Drawing splits the
 * height into the same equal slots, so the drawn letters line up with the touch targets. The
 * letter set is a protected field, so subclasses can replace it.
 */
package com.cylalix.phtour.barlistph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * 列表右侧的字母索引条。按下或滑过一个字母时通知监听者，并把列表滚到该字母分组的第一行。
 * 分组由列表的 SectionIndexer 给出：getSections() 为 null 时按字母本身（字符码）取位置，
 * 否则按字母在 getSections() 里的序号取位置。'#' 为当前城市，'1' 为热门（画作“热”）。
 */
public class HotelCitySideBar extends View {

	public interface OnSelectionListener {
		void select(char c);
	}

	/**
	 * Touch and drawing both read the length of this array, so changing it changes the slot size
	 * as well.
	 */
	protected char[] letters = "#1ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private ListView mListView;
	private OnSelectionListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HotelCitySideBar(Context context) {
		this(context, null);
	}

	public HotelCitySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setSelection(OnSelectionListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The height is split into letters.length equal slots. With 28 letters and a 560px bar,
		// y=45 gives 45*28/560=2, which is 'A'. A touch above or below the bar gives an index out
		// of range, so the next line clamps it.
		int i = (int) (event.getY() * letters.length / getHeight());
		char c = letters[Math.max(0, Math.min(letters.length - 1, i))];
		if (mListener != null) {
			mListener.select(c);
		}
		if (mListView != null) {
			// 有表头时适配器被包了一层，位置要加上表头行数
			ListAdapter adapter = mListView.getAdapter();
			int offset = 0;
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				offset = mListView.getHeaderViewsCount();
			}
			if (adapter instanceof SectionIndexer) {
				SectionIndexer indexer = (SectionIndexer) adapter;
				Object[] sections = indexer.getSections();
				// With no section array, the letter's char code is used as the section ('A' gives
				// 65). With an array, the letter must equal a section string exactly, or indexOf
				// gives -1.
				int section = sections == null ? c : Arrays.asList(sections).indexOf(String.valueOf(c));
				// If the letter has no section, or the indexer returns a negative position, the
				// list is left where it is.
				int position = section < 0 ? -1 : indexer.getPositionForSection(section);
				if (position >= 0) {
					mListView.setSelection(position + offset);
				}
			}
		}
		// Every event is consumed, so move events keep arriving after the down event.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = (float) getHeight() / letters.length;
		// The text is 70% of the smaller of slot height and bar width, so letters fit whether the
		// bar is tall or narrow.
		mPaint.setTextSize(Math.min(h, getWidth()) * 0.7f);
		for (int i = 0; i < letters.length; i++) {
			String s = letters[i] == '1' ? "热" : String.valueOf(letters[i]);
			// The baseline sits 80% of the way down each slot, so the glyph stays inside its own
			// slot.
			canvas.drawText(s, getWidth() / 2f, h * i + h * 0.8f, mPaint);
		}
	}
}
