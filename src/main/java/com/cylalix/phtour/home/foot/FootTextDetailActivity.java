/*
 * Shows one travel note that arrives as a serialized FootBean in the launching Intent's "bean"
 * extra, and lets the user collect it or like it. onCreate reads the bean and then either finishes
 * or runs initView followed by initData, which bind the views and fill them from the bean. Both
 * header buttons share one onClick handler. Each button starts a SendPhoneManager against its own
 * action URL, with both URLs built from getParamCollect, and answers the returned result code with
 * toasts. The canGood flag, cleared after a successful like, blocks further likes for the rest of
 * this activity instance.
 */
package com.cylalix.phtour.home.foot;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cylalix.phtour.R;
import com.cylalix.phtour.home.BaseCommenActivity;
import com.cylalix.phtour.utils.PreferenceUtils;
import com.cylalix.phtour.utils.ToastUtil;
import com.cylalix.phtour.views.AbstractWebLoadManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class FootTextDetailActivity extends BaseCommenActivity implements OnClickListener
{

    private TextView title;
    private TextView name;
    private TextView time;
    private TextView content;
    /**
     * The note shown by this screen. It is set once in onCreate and then read by initData, the
     * like handler and getParamCollect.
     */
    FootBean bean;
    private TextView isGood;
    private View go_ahead_btn1;
    private View go_ahead_btn2;
    /**
     * Cleared after the first like the server accepts (result code 1). It starts true in every new
     * activity instance, so it only limits repeat likes within one screen.
     */
    boolean canGood = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before the content view is set, so this call comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foot_text_detail);
        bean = (FootBean) getIntent().getSerializableExtra("bean");
        // The view setup is skipped when there is no bean, because both init methods dereference
        // it.
        if (bean == null)
        {
            finish();
        }
        else
        {
            initView();
            initData();
        }
    }

    private void initData()
    {
        title.setText(bean.getTitle());
        name.setText("作者:" + bean.getUserName());
        time.setText("时间:" + bean.getPubDate());
        // The note body is HTML, so it is rendered to styled text rather than shown as raw markup.
        content.setText(Html.fromHtml(bean.getNote()));
        isGood.setText(String.format("已赞%s次", bean.getIsGood()));
    }

    private void initView()
    {
        ((TextView) findViewById(R.id.educate_txt)).setText("游记详情");
        findViewById(R.id.go_back_btn).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.title);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        content = (TextView) findViewById(R.id.content);
        isGood = (TextView) findViewById(R.id.isGood);

        go_ahead_btn1 = ((Button) findViewById(R.id.go_ahead_btn1));
        go_ahead_btn2 = ((Button) findViewById(R.id.go_ahead_btn2));
        // Only the second button gets the like background. The first button keeps its layout look
        // and acts as the collect button.
        go_ahead_btn2.setBackgroundResource(R.drawable.title_dianzan_selector);

        go_ahead_btn1.setOnClickListener(this);
        go_ahead_btn2.setOnClickListener(this);
        
        // Login state comes from the stored "islogin" flag, which defaults to false. Only the
        // logged-in branch changes the buttons' visibility; otherwise they keep what the layout
        // sets.
        boolean isLogin = PreferenceUtils.getInstance().getSettingBool("islogin", false);
        if (isLogin)
        {
            go_ahead_btn1.setVisibility(View.VISIBLE);
            go_ahead_btn2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.go_ahead_btn1:
            // Collect request. OnStart shows the progress dialog, and both the completion path and
            // the error path dismiss it.
            SendPhoneManager manager = new SendPhoneManager(FootTextDetailActivity.this, getCollectUrl());
            manager.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<SendPhone>()
            {

                @Override
                public void OnStart()
                {
                    showDialog();
                }

                @Override
                public void OnPaserComplete(SendPhone sendPhone)
                {
                    dismissDialog();
                    // A null parse result is handled like result code 0 and reports that
                    // collecting failed.
                    if (sendPhone == null)
                    {
                        ToastUtil.showMessage(FootTextDetailActivity.this, "收藏失败");
                        return;
                    }
                    // Code 1 reports success and code 201 reports that the note was already
                    // collected. Any other code shows no toast.
                    switch (sendPhone.getResultCode())
                    {
                    case 0:
                        ToastUtil.showMessage(FootTextDetailActivity.this, "收藏失败");
                        break;
                    case 1:
                        ToastUtil.showMessage(FootTextDetailActivity.this, "收藏成功");
                        break;
                    case 201:
                        ToastUtil.showMessage(FootTextDetailActivity.this, "您已经收藏过了");
                        break;
                    }
                }

                @Override
                public void OnError(String error)
                {
                    dismissDialog();
                    ToastUtil.showMessage(FootTextDetailActivity.this, error);
                }

                @Override
                public void OnCancel()
                {
                }
            });
            manager.startManager();
            break;
        case R.id.go_ahead_btn2:
            // After one accepted like, further taps only show a "come again next time" toast and
            // send no request.
            if (!canGood)
            {
                ToastUtil.showMessage(this, "请下次再来！");
                break;
            }
            
            SendPhoneManager managerGood = new SendPhoneManager(FootTextDetailActivity.this, getIsGoodUrl());
            managerGood.setManagerListener(new AbstractWebLoadManager.OnWebLoadListener<SendPhone>()
            {

                @Override
                public void OnStart()
                {
                    showDialog();
                }

                @Override
                public void OnPaserComplete(SendPhone sendPhone)
                {
                    dismissDialog();
                    if (sendPhone == null)
                    {
                        ToastUtil.showMessage(FootTextDetailActivity.this, "点赞失败");
                        return;
                    }

                    switch (sendPhone.getResultCode())
                    {
                    case 0:
                        ToastUtil.showMessage(FootTextDetailActivity.this, "点赞失败");
                        break;
                    case 1:
                        ToastUtil.showMessage(FootTextDetailActivity.this, "点赞成功");
                        // The label is updated locally from the bean's count plus one instead of
                        // being fetched again. The bean itself is not modified.
                        isGood.setText( String.format("已赞%s次", bean.getIsGood() + 1) );
                        canGood = false;
                        break;
                    }
                }

                @Override
                public void OnError(String error)
                {
                    dismissDialog();
                    ToastUtil.showMessage(FootTextDetailActivity.this, error);
                }

                @Override
                public void OnCancel()
                {
                }
            });
            managerGood.startManager();
            break;
        }
    }

    /**
     * 收藏
     */
    private String getCollectUrl()
    {
        // The query string comes from getParamCollect, which supplies the same parameters the like
        // URL uses.
        return "http://203.0.113.20:8080/hljmobiletravel/task/iblog!collectionBlog.action?"
                + FootHttpUtil.encodeParameters(getParamCollect());
    }

    /**
     * 点赞
     */
    private String getIsGoodUrl()
    {
        return "http://203.0.113.20:8080/hljmobiletravel/task/iblog!isGood.action?"
                + FootHttpUtil.encodeParameters(getParamCollect());
    }

    private Map<String, String> getParamCollect()
    {
        // LinkedHashMap keeps insertion order, so blogId is iterated before userName. userName is
        // the stored "account" setting, or empty when none is stored.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("blogId", bean.getBlogId());
        params.put("userName", PreferenceUtils.getInstance().getSettingStr("account", ""));
        return params;
    }
}
