/*
 * Shows two lines of a sentence list at a time and follows playback by highlighting the current
 * line in blue (0xff0098D8), with the other line in white. While attached to a window it listens
 * for PhTourWordViewAction broadcasts. For a matching voiceId it takes the sentence index either
 * straight from "point" or, when "temp" is set, from the percentage "real", and passes it to
 * updateIndex. setSentencelist must come first, since it supplies the list and the voice id that
 * broadcasts are matched against. Even indexes slide in a new pair of lines; odd indexes only move
 * the highlight to the lower line.
 */
package com.cylalix.phtour.voice.n;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.views.Sentence;
import com.cylalix.wicity.core.StringUtil;

import java.util.List;

public class TourTextView extends LinearLayout {


	Context mContext;
	View View_text;
	TextView View_text1;
	TextView View_text2;
	TextView content_Text;
	private List<Sentence> Sentencelist;
	private String mVoiceId;
	/**
	 * The last index applied. Starting it at -1, and resetting it in setSentencelist, lets index 0
	 * draw again for a new list.
	 */
	private int cruPoin=-1;
	
	public static final String PhTourWordViewAction = "com.cylalix.phtour.views.PhTourWordView";
	
	
    private final BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String voiceId = intent.getStringExtra("voiceId");
			int point = intent.getIntExtra("point", 0);
			int real = intent.getIntExtra("real", 0);
			boolean temp=false;
			temp=intent.getBooleanExtra("temp", false);
	        if (PhTourWordViewAction.equals(action)) {
	        	// A null mVoiceId never matches, because equals(null) is false, so broadcasts are
	        	// ignored until setSentencelist runs.
	        	if (!StringUtil.isNullOrWhitespaces(voiceId)&& voiceId.equals(mVoiceId)) {
	        		if(!temp){
	        			// point may equal the list size. updateIndex then falls through to its
	        			// last-pair branch instead of reading past the end.
	        			if (Sentencelist != null && point >= 0 && Sentencelist.size() >= point) {
	    	    			updateIndex(point);
	    	    			postInvalidate() ;
	    	    		}
	        		}else if (Sentencelist != null) {
	        			// "real" is a percentage of the sentence list
	        			int mpoint = Sentencelist.size() * real / 100;
	        			// Integer division rounds down. For example, 10 sentences and real 35 give
	        			// 10*35/100 = 3.
	        			if (mpoint >= 0 && Sentencelist.size() >= mpoint) {
	    	    			updateIndex(mpoint);
	    	    			postInvalidate() ;
	    	    		}
	        			
	        		}
				}
	        }
		}
    };

	
	public TourTextView(Context context) {
		this(context, null);
	}

	/**
	 * Resets cruPoin so the first broadcast for the new list redraws, even at the same index as
	 * before.
	 */
	public void setSentencelist(List<Sentence> sentencelist, String mVoiceId) {
		Sentencelist = sentencelist;
		this.mVoiceId = mVoiceId;
		cruPoin=-1;

	}

	public TourTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.tour_textvoice, this);
		initView();
	}

	private void initView() {
		View_text1 = ((TextView) findViewById(R.id.View_text1));
		View_text2 = ((TextView)findViewById(R.id.View_text2));
		View_text = findViewById(R.id.View_text);
		View_text1.setShadowLayer(2, 0, 0, Color.BLACK);
		View_text2.setShadowLayer(2, 0, 0, Color.BLACK);
	}
	
	@Override
    protected void onAttachedToWindow() {
        registerDownloadReceiver();
        super.onAttachedToWindow();
    }
	
	@Override
    protected void onDetachedFromWindow() {
       try{
    	   // Any exception from unregistering is ignored, for example Android's
    	   // IllegalArgumentException when the receiver is not registered, so the detach still
    	   // completes.
    	   unregisterDownloadReceiver();  
       }catch(Exception e){
    	   
       }
      
        super.onDetachedFromWindow();
    }
	
	public void updateIndex(int point) {
		// The list must have more than one item, with a sentence after point. For example, with 5
		// sentences, points 0 to 3 come here and point 4 goes to the else branch.
		if (Sentencelist != null && Sentencelist.size() > point + 1 && Sentencelist.size() > 1) {
			if(point%2==0){
				// 偶数动画
				if (point + 1 < Sentencelist.size() && cruPoin != point) {
					// Index 0 fills both lines right away, without animating. It also makes line
					// one visible again, since a single-sentence list hides it.
					if (point == 0) {
						View_text1.setVisibility(View.VISIBLE);
						View_text2.setTextColor(Color.WHITE);
						View_text1.setTextColor(0xff0098D8);
						View_text1.setText(Sentencelist.get(0).getContent());
						View_text2.setText(Sentencelist.get(1).getContent());
					} else {
						upAnimation(point);
					}
				} else {
					return;
				}
			}else{
				// Odd indexes keep the text from the previous even step and only move the
				// highlight to line two. With 5 sentences, point 3 highlights the fourth sentence,
				// which point 2 had already placed there.
				View_text1.setTextColor(Color.WHITE);
				View_text2.setTextColor(0xff0098D8);
			}
		}else{
			// At or past the last pair, it shows the final two sentences with the last one
			// highlighted.
			if (Sentencelist != null && Sentencelist.size() <= point + 1 && Sentencelist.size() > 1) {
				View_text1.setTextColor(Color.WHITE);
				View_text2.setTextColor(0xff0098D8);
				View_text1.setText(Sentencelist.get(Sentencelist.size() - 2).getContent());
				View_text2.setText(Sentencelist.get(Sentencelist.size() - 1).getContent());
			}else if(Sentencelist != null && Sentencelist.size() <= point + 1&&Sentencelist.size()==1){
				View_text1.setTextColor(Color.WHITE);
				View_text2.setTextColor(0xff0098D8);
				View_text1.setVisibility(View.GONE);
				View_text2.setText(Sentencelist.get(0).getContent());
			}
		}
		cruPoin = point;
	}

	/**
	 * The new texts are set only when the 200 ms slide-up animation ends. The size check runs
	 * again then because setSentencelist may have replaced the list during the animation.
	 */
	private void upAnimation(final int point) {
		Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_up_out_notify);
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (Sentencelist != null && Sentencelist.size() > (point + 1)) {
					View_text1.setText(Sentencelist.get(point).getContent());
					View_text2.setText(Sentencelist.get(point + 1).getContent());
					View_text1.setTextColor(0xff0098D8);
					View_text2.setTextColor(Color.WHITE);
					View_text.setVisibility(View.VISIBLE);
				}
			}
		});

		View_text.startAnimation(animation);
	}

	public void registerDownloadReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PhTourWordViewAction);
        // Each register call must be matched by the unregister in onDetachedFromWindow, or the
        // context keeps the receiver.
        getContext().registerReceiver(mDownloadReceiver, intentFilter);
    }
    
    public void unregisterDownloadReceiver() {
        getContext().unregisterReceiver(mDownloadReceiver);
    }
	
}
