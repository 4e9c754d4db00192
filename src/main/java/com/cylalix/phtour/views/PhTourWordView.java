/*
 * A scrolling lyric-style text view that draws a list of Sentence lines centred vertically. The
 * line at index is highlighted with a separate paint, and neighbouring lines are stacked above and
 * below at TextHeight spacing. Progress arrives by broadcast: while attached to a window, the view
 * listens for its action. When the voiceId extra matches the one given to setSentencelist, it
 * moves index through updateIndex and redraws. Style fields set through the setters reach the two
 * paints only inside onDraw, so changes take effect on the next invalidate.
 */
package com.cylalix.phtour.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cylalix.phtour.utils.StringUtil;

import java.util.List;

public class PhTourWordView extends TextView {
	/**
	 * Broadcast action the receiver registers for; senders put voiceId, point, real and temp
	 * extras on it.
	 */
	public static final String PhTourWordViewAction = "com.cylalix.phtour.views.PhTourWordView";
	private List<Sentence> Sentencelist;// 歌词列表
	private Paint NotCurrentPaint;// 非当前画笔
	private Paint CurrentPaint;// 当前画笔
	private int notCurrentPaintColor = Color.WHITE;// 非当前画笔颜色
	private int CurrentPaintColor = Color.RED;// 当前画笔颜色
	
	// notCurrentPaintShadow
	private boolean isNotCurrentPaintShadow = false;
	private float notCurrentPaintShadowR = 2;// 阴影染色半径
	private float notCurrentPaintShadowDx = 0;// 阴影X轴偏移量
	private float notCurrentPaintShadowDy = 0;// 阴影Y轴偏移量
	private int notCurrentPaintShadowColor = Color.BLACK;// 阴影颜色
	
    // currentPaintShader
	private boolean isCurrentPaintShader = false;// 是否需要填充
	// currentPaintShadow
	private boolean isCurrentPaintShadow = false;
	private float CurrentPaintShadowR = 2;// 阴影染色半径
	private float CurrentPaintShadowDx = 0;// 阴影X轴偏移量
	private float CurrentPaintShadowDy = 0;// 阴影Y轴偏移量
	private int CurrentPaintShadowColor = Color.BLACK;// 阴影颜色

	private Typeface Texttypeface = Typeface.SERIF;
	private Typeface CurrentTexttypeface = Typeface.DEFAULT_BOLD;
	/**
	 * Puts 0x0F in the alpha byte with zero colour channels, so onDraw lays a faint tint over the
	 * view.
	 */
	private int brackgroundcolor = 0x0F << 24;
	private float lrcTextSize = 22;
	private float CurrentTextSize = 24;
	/**
	 * Stays false until setCurrentTextSize is called; while false, onDraw draws the highlighted
	 * line at lrcTextSize and ignores CurrentTextSize.
	 */
	private boolean isCurrentTextSizeSet = false;
	/**
	 * Vertical pixel distance between adjacent lines, and also the height of the highlight
	 * gradient.
	 */
	private int TextHeight = 50;// 行高
	/**
	 * These three times feed the scroll offset in onDraw; updateIndex sets them so that the
	 * elapsed fraction is zero.
	 */
	private long currentTime;// 当前时间
	private long currentDunringTime;// 当前这句歌词的总时间
	private long sentenctTime;// 当前这句歌词开始的时间
	private float width;// 歌词视图的宽
	private int height;// 视图的高
	private boolean lrcInitDone = false;
	public float mTouchHistoryY;
	/**
	 * The highlighted line; a value of -1 suppresses all text drawing, and updateIndex clamps it
	 * to the last line.
	 */
	public int index = 0;
	private int lastIndex = 0;
	/**
	 * Compared with each broadcast's voiceId extra; only a match moves the view.
	 */
	private String mVoiceId;
	/**
	 * Set by setSentencelist; when true, setLrcTextSize shrinks both sizes.
	 */
	private boolean isTemp;

	public Paint getNotCurrentPaint() {
		return NotCurrentPaint;
	}

	/**
	 * onDraw resets colour, shadow, size and typeface every frame, so a replacement paint keeps
	 * only its own alignment and anti-alias settings.
	 */
	public void setNotCurrentPaint(Paint notCurrentPaint) {
		NotCurrentPaint = notCurrentPaint;
	}

	public boolean isLrcInitDone() {
		return lrcInitDone;
	}

	public Typeface getCurrentTexttypeface() {
		return CurrentTexttypeface;
	}

	public void setCurrentTexttypeface(Typeface currrentTexttypeface) {
		CurrentTexttypeface = currrentTexttypeface;
	}

	public void setLrcInitDone(boolean lrcInitDone) {
		this.lrcInitDone = lrcInitDone;
	}

	public float getLrcTextSize() {
		return lrcTextSize;
	}

	/**
	 * Scaling applies only if setSentencelist has already set isTemp to true. lrcTextSize is
	 * scaled from the argument, but CurrentTextSize is multiplied in place on every call, so two
	 * calls turn 24 into 15.6 and then about 10.14.
	 */
	public void setLrcTextSize(float lrcTextSize) {
		if (isTemp) {
			lrcTextSize *= 0.65f;
			CurrentTextSize *= 0.65f;
		}
		
		this.lrcTextSize = lrcTextSize;
	}

	public float getCurrentTextSize() {
		return CurrentTextSize;
	}

	/**
	 * Also marks the size as set, which makes onDraw use it for the highlighted line from then on.
	 */
	public void setCurrentTextSize(float currentTextSize) {
		CurrentTextSize = currentTextSize;
		isCurrentTextSizeSet = true;
	}

	/**
	 * 是否需要对当前画笔填充
	 * @return
	 */
	public boolean getCurrentPaintShader() {
		return isCurrentPaintShader;
	}

	public void setCurrentPaintShader(boolean isCurrentPaintShader) {
		this.isCurrentPaintShader = isCurrentPaintShader;
	}
	
	/**
	 * 是否需要对当前画笔阴影
	 * @param isCurrentPaintShadow
	 */
	public void setCurrentShadowLayer(boolean isCurrentPaintShadow) {
		// Both single-argument overloads fall through to the five-argument form with radius 2, no
		// offset and gray.
		setCurrentShadowLayer(isCurrentPaintShadow, Color.GRAY);
	}
	
	/**
	 * 是否需要对非当前画笔阴影
	 * @param isNotCurrentPaintShadow
	 */
	public void setNotCurrentShadowLayer(boolean isNotCurrentPaintShadow) {
		setNotCurrentShadowLayer(isNotCurrentPaintShadow, Color.GRAY);
	}
	
	/**
	 * 是否需要对当前画笔阴影
	 * @param isCurrentPaintShadow
	 */
	public void setCurrentShadowLayer(boolean isCurrentPaintShadow, int color) {
		setCurrentShadowLayer(isCurrentPaintShadow, 2F, 0F, 0F, color);
	}
	
	/**
	 * 是否需要对非当前画笔阴影
	 * @param isNotCurrentPaintShadow
	 */
	public void setNotCurrentShadowLayer(boolean isNotCurrentPaintShadow, int color) {
		setNotCurrentShadowLayer(isNotCurrentPaintShadow, 2F, 0F, 0F, color);
	}

	/**
	 * 是否需要对当前画笔阴影
	 * @param isCurrentPaintShadow
	 */
	public void setCurrentShadowLayer(boolean isCurrentPaintShadow, float r, float dx, float dy, int color) {
		this.isCurrentPaintShadow = isCurrentPaintShadow;
		CurrentPaintShadowR = r;
		CurrentPaintShadowDx = dx;
		CurrentPaintShadowDy = dy;
		CurrentPaintShadowColor = color;
	}
	
	/**
	 * 是否需要对非当前画笔阴影
	 * @param isNotCurrentPaintShadow
	 */
	public void setNotCurrentShadowLayer(boolean isNotCurrentPaintShadow, float r, float dx, float dy, int color) {
		this.isNotCurrentPaintShadow = isNotCurrentPaintShadow;
		notCurrentPaintShadowR = r;
		notCurrentPaintShadowDx = dx;
		notCurrentPaintShadowDy = dy;
		notCurrentPaintShadowColor = color;
	}
	
	@Override
	public void setShadowLayer(float radius, float dx, float dy, int color) {
		// Does not call TextView's version; the shadow is stored for both lyric paints and applied
		// in onDraw.
		setCurrentShadowLayer(true, radius, dx, dy, color);
		setNotCurrentShadowLayer(true, radius, dx, dy, color);
	}

	public Paint getCurrentPaint() {
		return CurrentPaint;
	}

	public void setCurrentPaint(Paint currentPaint) {
		CurrentPaint = currentPaint;
	}

	public List<Sentence> getSentencelist() {
		return Sentencelist;
	}

	/**
	 * Replacing the list does not reset index or redraw; the next broadcast or invalidate picks it
	 * up.
	 */
	public void setSentencelist(List<Sentence> VoiceConsult, String voiceId, boolean isTemp) {
		this.Sentencelist = VoiceConsult;
		this.mVoiceId = voiceId;
		this.isTemp = isTemp;
	}

	public int getNotCurrentPaintColor() {
		return notCurrentPaintColor;
	}

	public void setNotCurrentPaintColor(int notCurrentPaintColor) {
		this.notCurrentPaintColor = notCurrentPaintColor;
	}

	public int getCurrentPaintColor() {
		return CurrentPaintColor;
	}

	public void setCurrentPaintColor(int currrentPaintColor) {
		CurrentPaintColor = currrentPaintColor;
	}

	public Typeface getTexttypeface() {
		return Texttypeface;
	}

	public void setTexttypeface(Typeface texttypeface) {
		Texttypeface = texttypeface;
	}

	public int getBrackgroundcolor() {
		return brackgroundcolor;
	}

	public void setBrackgroundcolor(int brackgroundcolor) {
		this.brackgroundcolor = brackgroundcolor;
	}

	public int getTextHeight() {
		return TextHeight;
	}

	public void setTextHeight(int textHeight) {
		TextHeight = textHeight;
	}

	private void init() {
		// onDraw never sets alignment or anti-aliasing, so these stay as set here unless a paint
		// is replaced.
		setFocusable(true);
		NotCurrentPaint = new Paint();// 初始化非高亮的画笔
		NotCurrentPaint.setAntiAlias(true);// 抗锯齿
		NotCurrentPaint.setTextAlign(Paint.Align.CENTER);// 居中对齐
		CurrentPaint = new Paint();// 高亮的画笔
		CurrentPaint.setAntiAlias(true);// 抗锯齿
		CurrentPaint.setTextAlign(Paint.Align.CENTER);// 居中对齐
	}

	public PhTourWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PhTourWordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PhTourWordView(Context context) {
		super(context);
		init();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw, so the tint covers whatever TextView itself drew.
		canvas.drawColor(brackgroundcolor);// 背景颜色
		NotCurrentPaint.setColor(notCurrentPaintColor);// 非当前画笔颜色
		
		if (isNotCurrentPaintShadow) {
			NotCurrentPaint.setShadowLayer(notCurrentPaintShadowR, notCurrentPaintShadowDx, notCurrentPaintShadowDy, notCurrentPaintShadowColor);
		} else {
			// A radius of 0 removes the shadow; Paint keeps its shadow state between frames, so it
			// has to be cleared explicitly when disabled.
			NotCurrentPaint.setShadowLayer(0, 0, 0, notCurrentPaintShadowColor);
		}
		
	    CurrentPaint.setColor(CurrentPaintColor);// 当前画笔的颜色
		// The gradient spans one TextHeight vertically and mirrors beyond it, so the fill runs
		// back and forth every line height.
		Shader hshader = new LinearGradient(0, 0, 0, TextHeight,
				new int[] { 0xff68c4eb, 0xff0098d8 }, null, Shader.TileMode.MIRROR);// 用于填充
		if (isCurrentPaintShader)  {
		     CurrentPaint.setShader(hshader);// 填充
		} else {
			// Clears any shader left from an earlier frame once filling is turned off.
			CurrentPaint.setShader(null);
		}
		
		if (isCurrentPaintShadow) {
			CurrentPaint.setShadowLayer(CurrentPaintShadowR, CurrentPaintShadowDx, CurrentPaintShadowDy, CurrentPaintShadowColor);
		} else {
			CurrentPaint.setShadowLayer(0, 0, 0, CurrentPaintShadowColor);
		}
		NotCurrentPaint.setTextSize(lrcTextSize);// 非高亮尺寸
		NotCurrentPaint.setTypeface(Texttypeface);// 字体
		CurrentPaint.setTextSize(isCurrentTextSizeSet ? CurrentTextSize : lrcTextSize);// 高亮尺寸
		CurrentPaint.setTypeface(CurrentTexttypeface);// 字体
		// The paints are already configured here, so with -1 only the background is drawn.
		if (index == -1) {
			return;
		}
		if (Sentencelist == null || Sentencelist.size() == 0) {
			return;
		}
		// Together with the next test, an index equal to size is pulled back to the last line
		// (size 5 with index 5 gives 4); an index beyond size draws no text.
		if (Sentencelist.size()>=index) {
			if (Sentencelist.size() <= index) {
				index = Sentencelist.size() - 1;
			}
			// A base upward shift of 30 px, plus up to 30 px more as the current line's time
			// elapses: 500 ms into a 1000 ms line gives 45. After updateIndex the elapsed part is
			// 0, so plus stays 30.
			float plus = 30;
			if (currentDunringTime != 0) {
				plus += ((float) currentTime - sentenctTime)
						/ currentDunringTime * 30;
			}
			// Shifts every line drawn after this up by plus.
			canvas.translate(0, -plus);
			try {
				canvas.drawText(Sentencelist.get(index).getContent(),
						width / 2, height / 2, CurrentPaint);
				// height / 2 is integer division, so an odd height such as 101 centres at 50.
				float tempY = height / 2;

				// Earlier lines step upward one TextHeight at a time and stop once above the top
				// edge.
				for (int i = index - 1; i >= 0; i--) {
					tempY -= TextHeight;
					if(tempY<0)break;
					canvas.drawText(Sentencelist.get(i).getContent(),
							width / 2, tempY, NotCurrentPaint);
				}
				tempY = height / 2;
				// Later lines step downward and stop once past the bottom edge.
				for (int i = index + 1; i < Sentencelist.size(); i++) {
					tempY += TextHeight;
					if(tempY>height)break;
					canvas.drawText(Sentencelist.get(i).getContent(),
							width / 2, tempY, NotCurrentPaint);
				}
			} catch (Exception ex) {
				// Any failure while drawing text is printed, and the rest of that frame's lines
				// are skipped.
				ex.printStackTrace();
			}
		}
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// Cached because onDraw centres text on these values instead of querying the view.
		width = w;
		height = h;
	}

	public void updateIndex(int index) {
		// Requires Sentencelist to be non-null, since its size is read. Setting currentTime equal
		// to sentenctTime makes the elapsed fraction 0, and the +1 keeps the duration non-zero so
		// onDraw takes that branch.
		currentTime = index*1000;
		sentenctTime = index*1000;
		currentDunringTime = index*1000+1;
		this.index = index;
		
		// With an empty list or a negative value, index stays as passed.
		if (Sentencelist.size() < 1 || index < 0)
			return;
		// For example, 8 lines with index 10 leaves index at 7.
		if (index >= Sentencelist.size()) {
			this.index = Sentencelist.size() - 1;
		}
		Sentence sentencex = Sentencelist.get(this.index);
	}
	
	// ==============================BroadcastReceiver
	private final BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String voiceId = intent.getStringExtra("voiceId");
			// Missing extras default to 0 for point and real and to false for temp, so an intent
			// without point moves to the first line.
			int point = intent.getIntExtra("point", 0);
			int real = intent.getIntExtra("real", 0);
			boolean temp = intent.getBooleanExtra("temp", false);
			
			if (PhTourWordViewAction.equals(action)) {
				if (!StringUtil.isNullOrWhitespaces(voiceId) && voiceId.equals(mVoiceId)) {
						if (!temp) {
							// point is a line number; it is accepted from 0 up to size inclusive,
							// and updateIndex clamps size itself to the last line.
							if (Sentencelist!=null && point >= 0 && Sentencelist.size() >= point) {
								updateIndex(point);
								invalidate();
							}
						} else if (Sentencelist!=null) {
							// real 为播放进度百分比
							int mpoint = Sentencelist.size()*real/100;
							if (mpoint >= 0 && Sentencelist.size() >= mpoint) {
								updateIndex(mpoint);
								invalidate();
							}
						}
					}
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		// Registering on attach and unregistering on detach ties broadcast updates to the window
		// lifetime.
		registerDownloadReceiver();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			// unregisterReceiver throws if the receiver is not registered, for example after an
			// earlier manual unregister; the exception is swallowed so detaching still proceeds.
			unregisterDownloadReceiver();
		} catch (Exception ex) {
			
		}
		super.onDetachedFromWindow();
	}

	public void registerDownloadReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PhTourWordViewAction);
		getContext().registerReceiver(mDownloadReceiver, intentFilter);
	}

	public void unregisterDownloadReceiver() {
		getContext().unregisterReceiver(mDownloadReceiver);
	}
}
