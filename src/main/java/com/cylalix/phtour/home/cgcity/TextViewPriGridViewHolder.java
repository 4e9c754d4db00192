/*
 * Plain holder for a row's views: a title text, an AutomatchGridView that lays out cities, and a
 * separate line view, each with a getter and a setter.
 */
package com.cylalix.phtour.home.cgcity;

import android.view.View;
import android.widget.TextView;

import com.cylalix.phtour.views.AutomatchGridView;

public class TextViewPriGridViewHolder {

    private TextView title;

    private AutomatchGridView priGridView;// 城市排列出来的组件

    private View lineview;

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public AutomatchGridView getPriGridView() {
        return priGridView;
    }

    public void setPriGridView(AutomatchGridView priGridView) {
        this.priGridView = priGridView;
    }

    public View getLineview() {
        return lineview;
    }

    public void setLineview(View lineview) {
        this.lineview = lineview;
    }

}
