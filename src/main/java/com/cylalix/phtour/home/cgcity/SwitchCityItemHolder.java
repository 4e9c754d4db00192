/*
 * Plain holder for the views of one citymanager_cityitem row: the name text, the city block, the
 * button block and its button. Both city-switch adapters fill it in getView.
 */
package com.cylalix.phtour.home.cgcity;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwitchCityItemHolder {

    private TextView tv;// 城市名称

    private LinearLayout layout;

    /**
     * Set only by the regular-city adapter, which shows this block on the trailing row; the
     * province adapter leaves it and btn null.
     */
    private LinearLayout btnlayout;

    private Button btn; //常驻城市

    public TextView getTv() {
        return tv;
    }

    public void setTv(TextView tv) {
        this.tv = tv;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public void setLayout(LinearLayout layout) {
        this.layout = layout;
    }

    public LinearLayout getBtnlayout() {
        return btnlayout;
    }

    public void setBtnlayout(LinearLayout btnlayout) {
        this.btnlayout = btnlayout;
    }

    public Button getBtn() {
        return btn;
    }

    public void setBtn(Button btn) {
        this.btn = btn;
    }

}
