/*
 * Hosts the leaderboard screen. It inflates a layout, sets up the navigation bar so that its left
 * icon finishes the activity, and places a LeaderBoardView inside ll_container, where the view
 * loads its own data. The statistics begin and end events are paired with onResume and onPause.
 */
package com.calbedor.plugin.usedcarhome.leaderBoard;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;

public class LeaderBoardActivity extends BaseFragmentActivity {
    private AHCommonNavigationBar mNavTitle;
    private LeaderBoardView leaderBoardView;

    /**
     * Empty: nothing in this activity reacts to a skin change.
     */
    public void onSkinChangedFragmentActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        // Creating the view already starts its tab request or sets its error state, because
        // LeaderBoardView's constructor runs init().
        leaderBoardView = new LeaderBoardView(this);
        mNavTitle = (AHCommonNavigationBar) findViewById(R.id.nav_title);
        mNavTitle.setVisibility(View.VISIBLE);
        mNavTitle.setTitleText("本地排行榜");
        mNavTitle.setTitleTextColor(getResources().getColor(R.color.aColorGray1));
        mNavTitle.setLeftIcon(getResources().getDrawable(R.drawable.btn_back_black));
        mNavTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The view is added as the only child placed here, so it fills whatever room the container
        // gives it.
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_container);
        llContainer.addView(leaderBoardView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matched by eventEndLeaderBoard in onPause, so each stretch of time the page is in front
        // is bracketed once.
        StatisticsUtil.eventBeginLeaderBoard(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.eventEndLeaderBoard(this);
    }

    protected int getRootViewBackgroundColor() {
        return ResUtil.getColor(this, "ahlib_bgcolor41");
    }

    /**
     * This method and the next four have no logic: they return zero or false as constants.
     */
    public int getPageAdaptScreenWidth() {
        return 0;
    }

    public int getPageAdaptScreenHeight() {
        return 0;
    }

    public boolean usePageAdaptSize() {
        return false;
    }

    public int getCustomPageWidth() {
        return 0;
    }

    public int getCustomPageHeight() {
        return 0;
    }
}
