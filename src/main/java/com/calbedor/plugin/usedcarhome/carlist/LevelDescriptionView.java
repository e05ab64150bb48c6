/*
 * A bottom popup that shows the car-level description layout and registers itself as its own popup
 * listener. The OK button, the close icon and a tap on the shadow area all go through
 * onClickShadowRegion, which dismisses the popup only while it is visible.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.view.View;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.view.BottomPopupView;

public class LevelDescriptionView extends BottomPopupView implements BottomPopupView.OnBottomPopupListener {

    private TextView mBtnOk;
    private View mClose;
    @Override
    public int contentResourceId() {
        return R.layout.carlist_item_car_level_description;
    }

    @Override
    public void onClickShadowRegion() {
        // The visibility check keeps repeated taps from calling dismiss on a popup that is already
        // hidden.
        if (isVisible()) {
            dismiss();
        }
    }

    @Override
    public void initView() {
        setBottomPopupListener(this);

        mClose = getView().findViewById(R.id.iv_close);
        mBtnOk =  (TextView)getView().findViewById(R.id.tv_ok);

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK and close handlers reuse the shadow handler so all three exits share the
                // same guarded dismiss.
                onClickShadowRegion();
            }
        });
 mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShadowRegion();
            }
        });

    }


    @Override
    public void initData() {

    }

}
