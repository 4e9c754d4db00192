/*
 * Hub screen for another user's travel notes, launched with that user's name in the "userName"
 * extra. onCreate finishes at once when the name is null or empty. Otherwise initUI binds the
 * title, the back button and two entries to the single onClick handler. Each entry opens a list
 * activity and passes the same userName on.
 */
package com.cylalix.phtour.home.foot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.StringUtil;

/*
 * 游在他乡 游记中心
 *
 */
public class FriendFootCenterActivity extends BaseCommenActivity implements OnClickListener
{

    private TextView title;
    private ImageButton leftBtn;
    private String userName;
    private View hashsend;
    private View hashcollect;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foot_friend_view);
        userName = getIntent().getStringExtra("userName");
        // initUI is skipped when the name is missing, so no listeners are set on a screen that is
        // already closing.
        if(StringUtil.isNullOrEmpty(userName)){
        	finish();
        }else{
        	initUI();
        }
    }

    private void initUI()
    {
        title = (TextView) findViewById(R.id.title);
        title.setText("好友游记");
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(this);
        hashsend =  findViewById(R.id.hashsend);
        hashcollect =  findViewById(R.id.hashcollect);
        
        hashsend.setOnClickListener(this);
        hashcollect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // A fresh Intent is built on every click but gets a target only in the matching case, so
        // taps on other views start nothing.
        Intent intent = new Intent();
        switch (v.getId())
        {
        case R.id.hashsend:
            intent.setClass(this, TourMyFootActivity.class);
            intent.putExtra("userName", userName);
            // The sent-notes list also gets the "isme" extra set to true, while the collected list
            // receives only userName.
            intent.putExtra("isme", true);
            startActivity(intent);
            break;
        case R.id.hashcollect:
            intent.setClass(this, TourCollectFootActivity.class);
            intent.putExtra("userName",userName);
            startActivity(intent);
        	break;
        case R.id.leftBtn:
        	finish();
        	break;
        default:
        	break;
        }
    }

}
