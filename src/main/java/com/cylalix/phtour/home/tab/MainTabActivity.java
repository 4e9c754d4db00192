/*
 * Shows five child activities as pages of a ViewPager, with a RadioGroup tab bar kept in step with
 * the pager in both directions. onCreate must run initView before initViewPager, because the pager
 * is looked up there. initViewPager then wires the page listener, builds the adapter and fills
 * page 0. Each page's activity is started through the LocalActivityManager only the first time
 * that page is selected, and its window content is placed into the matching container.
 */
package com.cylalix.phtour.home.tab;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.cylalix.phtour.R;

import java.util.List;

public class MainTabActivity extends TabActivity {
    
	/**
	 * Intents for the five pages, indexed by page position; addViews reads entry position when
	 * that page is first filled.
	 */
	private List<Intent> intents;
	
	/**
	 * Page index shared by both listeners. The radio listener sets it before moving the pager, so
	 * onPageSelected sees the same position and does not check the radio button again, which stops
	 * the two listeners from calling each other.
	 */
	private int currIndex = 0;
	private AppAdapter adapter;
	private LocalActivityManager lm;
    private RadioGroup radioGroup;
    
	/**
	 * One container per page, index 0 to 4 matching the five radio buttons; a container with no
	 * children has not had its activity started yet.
	 */
	private LinearLayout[] allview=new LinearLayout[5];
	
	private ViewPager mPager = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.home_main);
		 lm=getLocalActivityManager();
	    initView();
	    InitIntent();	    
		initViewPager();
		initRadioGroup();
	}
	
	private void initRadioGroup() {
        radioGroup = (RadioGroup) findViewById(R.id.main_tab);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.TabLife:
                        currIndex = 0;
                        mPager.setCurrentItem(0);
                        break;
                   case R.id.TabCollect:
                       currIndex = 1;
                        mPager.setCurrentItem(1);
                        break;
                    case R.id.TabUse:
                        currIndex = 2;
                        mPager.setCurrentItem(2);
                        break;
                    case R.id.TabSoft:
                        currIndex = 3;
                        mPager.setCurrentItem(3);
                        break;
                   case R.id.TabMore:
                       currIndex = 4;
                       mPager.setCurrentItem(4);
                       break;
                    default:
                        break;
                }
            }
        });
        
	}
	
	private void initView() {
		mPager = (ViewPager) findViewById(R.id.viewpager);	
	}
	
	private void initViewPager() {
		  
		  mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			  
			  @Override
			  public void onPageSelected(int position) {
				  if(position != currIndex){
					  switch (position) {
	                    case 0:
	                    	radioGroup.check(R.id.TabLife);
	                        break;
	                    case 1:
	                        radioGroup.check(R.id.TabCollect);
	                        break;
	                    case 2:
	                        radioGroup.check(R.id.TabUse);
	                        break;
	                    case 3:
	                        radioGroup.check(R.id.TabSoft);
	                        break;
	                    case 4:
	                            radioGroup.check(R.id.TabMore);
	                           break;
	                        default:
	                            break;
					  	  }
				  }
				  currIndex = position;
				  Log.d("OnPageChangeListener", position+"");
				  addViews(position);
				  
			  }
			  
			  @Override
			  public void onPageScrolled(int arg0, float arg1, int arg2) {
			  }
			  
			  @Override
			  public void onPageScrollStateChanged(int arg0) {
			  }
		  });
		 // The adapter is built before addViews(0) because addViews writes adapter.views. Page 0
		 // is filled before setAdapter, so the pager's first layout already has content.
		 adapter=new AppAdapter(MainTabActivity.this,allview );
		  addViews(0);
		  mPager.setAdapter(adapter);
	 }
	
	 
	/**
	 * Starts a page's activity only once. For example, the first move to page 2 starts
	 * intents.get(2) under the id "2" and adds its decor view filling the container, since -1 is
	 * MATCH_PARENT for width and height; later visits find children and skip all of this.
	 * dispatchResume resumes the newly started activity, and the adapter is then told the data
	 * changed.
	 */
	private void addViews(int position) {
		if(allview[position].getChildCount()==0){
			 Intent intent=intents.get(position);
			 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 allview[position].addView(lm.startActivity(position+"", intent).getDecorView(),-1, -1);
			 lm.dispatchResume();
			 adapter.views=allview;
			 adapter.notifyDataSetChanged();
		}
		
	}

    private void InitIntent() {
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        
        event.getAction();
        int keyCode = event.getKeyCode();
        // Back is consumed on both key down and key up, so it never reaches the default handling
        // that would finish this activity; every other key takes the normal path.
        switch (keyCode) 
        {     
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
       
    }
    
    
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
