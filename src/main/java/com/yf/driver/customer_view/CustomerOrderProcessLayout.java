/*
 * Shows an order's progress as seven steps, each an icon plus a text label, inflated from
 * order_detail_process_layout into this LinearLayout. The two-argument constructor inflates the
 * layout into itself and binds the step views, and setStates then marks one step as current. Each
 * setStates call first resets every step to the idle icon and grey text, so only the step passed
 * last stays highlighted and highlights never build up.
 */
package com.yf.driver.customer_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yf.driver.R;

/**
 * 订单流程步骤图
 */
public class CustomerOrderProcessLayout extends LinearLayout {
    /**
     * Fields are package-private so the view binder in the same package can assign them directly.
     */
    @BindView(R.id.needSendCarIV)
    ImageView needSendCarIV;
    @BindView(R.id.needSendCarTV)
    TextView needSendCarTV;

    @BindView(R.id.sendingCarIV)
    ImageView sendingCarIV;
    @BindView(R.id.sendingCarTV)
    TextView sendingCarTV;

    @BindView(R.id.loadingIV)
    ImageView loadingIV;
    @BindView(R.id.loadingTV)
    TextView loadingTV;

    @BindView(R.id.transportIV)
    ImageView transportIV;
    @BindView(R.id.transportTV)
    TextView transportTV;

    @BindView(R.id.unloadingIV)
    ImageView unloadingIV;
    @BindView(R.id.unloadingTV)
    TextView unloadingTV;

    @BindView(R.id.takeGoodsIV)
    ImageView takeGoodsIV;
    @BindView(R.id.takeGoodsTV)
    TextView takeGoodsTV;

    @BindView(R.id.completeIV)
    ImageView completeIV;
    @BindView(R.id.completeTV)
    TextView completeTV;

    /**
     * Inflates and binds nothing, so the step fields stay null here; they are only set up by the
     * two-argument constructor, which Android uses when inflating this view from XML.
     */
    public CustomerOrderProcessLayout(Context context) {
        super(context);
    }

    public CustomerOrderProcessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, the children are attached to this layout and inflate returns the
        // root, so view is this layout itself.
        View view = layoutInflater.inflate(R.layout.order_detail_process_layout, this);
        // Must follow inflation, because the step views are looked up by id among the children
        // just added.
        ButterKnife.bind(view);
    }

    /**
     * which picks the current step, 0 for needSendCar up to 6 for complete, in case order.
     * Example: setStates(2) resets all seven, then gives loadingIV the current-state icon and
     * loadingTV colour #1a1a1a, while the other six keep #999999. A value outside 0 to 6, such as
     * -1 or 7, matches no case and leaves every step in the reset state.
     */
    public void setStates(int which) {
        // Resetting first returns the step highlighted by an earlier call to idle.
        initall();
        switch (which) {
            case 0:
                needSendCarIV.setImageResource(R.drawable.xxkp_icon_cur_order_state);
                needSendCarTV.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case 1:
                sendingCarIV.setImageResource(R.drawable.xxkp_icon_cur_order_state);
                sendingCarTV.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case 2:
                loadingIV.setImageResource(R.drawable.xxkp_icon_cur_order_state);
                loadingTV.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case 3:
                transportIV.setImageResource(R.drawable.xxkp_icon_cur_order_state);
                transportTV.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case 4:
                unloadingIV.setImageResource(R.drawable.xxkp_icon_cur_order_state);
                unloadingTV.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case 5:
                takeGoodsIV.setImageResource(R.drawable.xxkp_icon_cur_order_state);
                takeGoodsTV.setTextColor(Color.parseColor("#1a1a1a"));
                break;
            case 6:
                completeIV.setImageResource(R.drawable.xxkp_icon_cur_order_state);
                completeTV.setTextColor(Color.parseColor("#1a1a1a"));
                break;
        }
    }

    /**
     * Icons and text colours are set in separate groups, so each group must list all seven steps
     * or an old highlight would remain after the reset.
     */
    private void initall() {

        needSendCarIV.setImageResource(R.drawable.xxkp_icon_order_state);
        sendingCarIV.setImageResource(R.drawable.xxkp_icon_order_state);
        loadingIV.setImageResource(R.drawable.xxkp_icon_order_state);
        transportIV.setImageResource(R.drawable.xxkp_icon_order_state);
        unloadingIV.setImageResource(R.drawable.xxkp_icon_order_state);
        takeGoodsIV.setImageResource(R.drawable.xxkp_icon_order_state);
        completeIV.setImageResource(R.drawable.xxkp_icon_order_state);

        needSendCarTV.setTextColor(Color.parseColor("#999999"));
        sendingCarTV.setTextColor(Color.parseColor("#999999"));
        loadingTV.setTextColor(Color.parseColor("#999999"));
        transportTV.setTextColor(Color.parseColor("#999999"));
        unloadingTV.setTextColor(Color.parseColor("#999999"));
        takeGoodsTV.setTextColor(Color.parseColor("#999999"));
        completeTV.setTextColor(Color.parseColor("#999999"));
    }
}
