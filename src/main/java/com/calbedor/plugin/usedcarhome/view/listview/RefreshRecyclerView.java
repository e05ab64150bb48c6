/*
 * Wraps a pull-to-refresh list in one frame, together with an error/loading overlay and a prompt
 * banner. Pulling down at the top calls OnDownPullListener. Scrolling until the last item is fully
 * visible calls OnUpPullListener once, and further load-more calls are blocked until the caller
 * reports back through moreComplete, refreshComplete or setEnabledUpPull. refreshComplete also
 * closes the refresh header and shows the no-network overlay on failure. That overlay's retry
 * action shows the loading view and calls the down-pull listener again. The inner handler classes
 * reach this view only through weak references.
 */
package com.calbedor.plugin.usedcarhome.view.listview;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.pullrefreshview.Pull2RefreshClassicFrameLayout;
import com.calbedor.mainlib.common.view.pullrefreshview.Pull2RefreshFrameLayout;
import com.calbedor.mainlib.common.view.pullrefreshview.Pull2RefreshHandler;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.view.UCRecyclerView;

import java.lang.ref.WeakReference;

public class RefreshRecyclerView extends FrameLayout {

    public Pull2RefreshClassicFrameLayout mPtrLayout;//下拉刷新

    public UCRecyclerView mRecyclerView;

    /**
     * One overlay serves three states: showHideLoadingView, showHideNoNetView and showNoDataView
     * each set its visibility and its state.
     */
    private AHErrorLayout mErrorLayout;

    private OnDownPullListener onDownPullListener;//下拉刷新接口

    private OnUpPullListener onUpPullListener;//上拉加载


    private TextView mTvPrompt;


    public RefreshRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public RefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    //初始化
    private void init() {
        // Inflated without a parent, so the layout root's own layout params are dropped and
        // addView gives it default FrameLayout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.recycler_refresh, null);
        // Child order sets drawing order: the list first, the error overlay above it, and the
        // prompt added last so it draws on top of both.
        addView(view);
        mErrorLayout = new AHErrorLayout(getContext());
        addView(mErrorLayout);
        mErrorLayout.setActionListener(new ErrorListener(this));
        mPtrLayout = (Pull2RefreshClassicFrameLayout) view.findViewById(R.id.ptr);
        mRecyclerView = (UCRecyclerView) view.findViewById(R.id.recycler);
        // Clears the background of the header's first child, so the content behind shows through
        // while pulling.
        mPtrLayout.getHeader().getChildAt(0).setBackgroundResource(R.color.transparent);
        mPtrLayout.disableWhenHorizontalMove(true); // 水平方向时返回false 不刷新
        mPtrLayout.setResistance(1.7f);//下拉阻力系数
        mPtrLayout.setRatioOfHeaderHeightToRefresh(1.2f);//刷新阀值
        mPtrLayout.setPullToRefresh(false);//下拉后回弹是刷新还是关闭true是刷新
        mPtrLayout.setKeepHeaderWhenRefresh(true);//下拉后是否保留头部

        // 下拉刷新
        mPtrLayout.setPtrHandler(new DownPullPtrHandler(this));
        // 上拉加载
        mRecyclerView.addOnScrollListener(new UpPullListener(this));

        addView(createPrompt());
    }

    public void showToast(String message) {
        // A message that arrives while a prompt is showing is ignored rather than replacing it;
        // each prompt hides itself after 3 seconds.
        if (mTvPrompt != null && mTvPrompt.getVisibility() != VISIBLE) {
            mTvPrompt.setText(message);
            mTvPrompt.setVisibility(VISIBLE);
            setPromptAnim(VISIBLE);//设置动画
            // new Handler() binds to the calling thread's Looper, so showToast must be called on a
            // thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTvPrompt.setVisibility(GONE);
                    setPromptAnim(GONE);
                }
            }, 3000);
        }
    }


    private View createPrompt() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, ScreenUtils.dpToPxInt(getContext(), 48f), 0, 0);
        int leftRightP = ScreenUtils.dpToPxInt(getContext(), 15f);
        int topBottomP = ScreenUtils.dpToPxInt(getContext(), 10f);
        mTvPrompt = new TextView(getContext());
        mTvPrompt.setLayoutParams(params);
        mTvPrompt.setGravity(Gravity.CENTER);
        mTvPrompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTvPrompt.setBackgroundResource(R.drawable.bg_refresh_recycler_prompt);
        mTvPrompt.setPadding(leftRightP, topBottomP, leftRightP, topBottomP);
        mTvPrompt.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        mTvPrompt.setText("提示...");
        mTvPrompt.setVisibility(GONE);
        return mTvPrompt;
    }

    private void setPromptAnim(int visibility) {
        if (null != mTvPrompt) {
            // Slides in when shown and out when hidden, using the from-top animations.
            int animRes = (visibility == VISIBLE) ? R.anim.from_top_in : R.anim.from_top_out;
            Animation animationBottom = AnimationUtils.loadAnimation(getContext(), animRes);
            mTvPrompt.startAnimation(animationBottom);
        }
    }


    //列表设置适配器
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (null != mRecyclerView) {
            // Each call installs a new vertical LinearLayoutManager; UpPullListener only checks
            // for the bottom when the layout manager is a LinearLayoutManager.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(adapter);
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        if (null != mRecyclerView) {
            mRecyclerView.addItemDecoration(decor);
        }
    }

    //显示暂无数据界面
    private void showNoDataView(boolean isShow) {
        if (null != mErrorLayout) {
            mErrorLayout.setVisibility(isShow ? VISIBLE : GONE);
            mErrorLayout.setErrorType(6);
        }
    }

    /**
     * 显示加载中界面
     */
    public void showHideLoadingView(boolean isShow) {
        // Passing false hides the overlay whatever state it shows, since all three helpers share
        // the one overlay.
        if (null != mErrorLayout) {
            mErrorLayout.setVisibility(isShow ? VISIBLE : GONE);
            mErrorLayout.setErrorType(4);
        }
    }

    //显示无网络界面
    private void showHideNoNetView(boolean isShow) {
        if (null != mErrorLayout) {
            mErrorLayout.setVisibility(isShow ? VISIBLE : GONE);
            mErrorLayout.setErrorType(1);
        }
    }

    /**
     * 设置下拉刷新是否可用
     * */
    public void setEnabledDownPull(boolean enabled) {
        if (null != mPtrLayout) {
            // This only stops pull-down gestures; load-more is controlled separately by
            // setEnabledUpPull.
            mPtrLayout.setEnabled(enabled);
        }
    }

    // 上拉加载
    private boolean isMoreExist = false;
    /**
     * isMoreExist means more pages may be requested by scrolling to the bottom; isMoreComplete is
     * true from the moment a request is sent until the caller reports back, blocking repeat
     * requests.
     */
    private boolean isMoreComplete = false;

    public void setEnabledUpPull(boolean enabled) {
        isMoreExist = enabled;
        // Enabling again also clears the in-flight flag, so the next idle scroll at the bottom may
        // request more.
        isMoreComplete = false;
    }

    public void moreComplete(boolean isMoreExist) {
        isMoreComplete = false;
        setEnabledUpPull(isMoreExist);
    }

    public void refreshComplete(boolean isSuccess, boolean isMoreExist) {
        if (null != mPtrLayout) {
            // Closes the pull header, then updates load-more state and the overlay: on success the
            // overlay is hidden, and on failure it shows the no-network state; with no refresh
            // layout, nothing here runs.
            mPtrLayout.refreshComplete();
            setEnabledUpPull(isMoreExist);
            showHideLoadingView(false);
            showHideNoNetView(!isSuccess);
        }
    }

    //返回顶部
    public void backTop() {
        if (null != mRecyclerView) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    public void scrollToPosition(int position) {
        if (null != mRecyclerView) {
            mRecyclerView.scrollToPosition(position);
        }
    }


    public void setOnUpPullListener(OnUpPullListener onUpPullListener) {
        this.onUpPullListener = onUpPullListener;

    }

    public void setOnDownPullListener(OnDownPullListener onDownPullListener) {
        this.onDownPullListener = onDownPullListener;
    }

    // =======================================================================
    // 上拉加载
    private static class UpPullListener extends RecyclerView.OnScrollListener {
        private WeakReference<RefreshRecyclerView> weakRef;

        public UpPullListener(RefreshRecyclerView mView) {
            weakRef = new WeakReference<>(mView);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Returns without doing anything once this view has been collected or while no
            // load-more listener is set.
            if (null == weakRef || null == weakRef.get() || null == recyclerView
                    || null == weakRef.get().onUpPullListener) return;
            // The check runs only when scrolling settles, so one fling produces at most one
            // request.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && weakRef.get().isMoreExist && !weakRef.get().isMoreComplete) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The last item must be fully visible: with 20 items, row 19 fully on screen
                    // requests more while a partly cut-off row 19 does not; with an empty list
                    // both sides are -1, so an idle scroll still requests.
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部
                    if (lastVisibleItem == (totalItemCount - 1)) {
                        weakRef.get().onUpPullListener.onUpPullRefreshing();
                        // Set right after notifying, so later idle events stay silent until the
                        // caller reports back.
                        weakRef.get().isMoreComplete = true;
                    }
                }
            }
        }
    }


    // 下拉刷新
    private static class DownPullPtrHandler implements Pull2RefreshHandler {
        private WeakReference<RefreshRecyclerView> weakRef;

        public DownPullPtrHandler(RefreshRecyclerView mView) {
            weakRef = new WeakReference<>(mView);
        }

        @Override
        public boolean checkCanDoRefresh(Pull2RefreshFrameLayout frame, View content, View header) {
            // Refresh may start only when the content cannot scroll further up, that is, it is at
            // its top, and canRefresh allows it.
            return frame!=null && content!=null && canRefresh() && !content.canScrollVertically(-1);
        }

        @Override
        public void onRefreshBegin(Pull2RefreshFrameLayout frame) {
            if (canRefresh()) {
                // canRefresh is asked again at start, so an OnDownPull2Listener can also veto at
                // this point.
                weakRef.get().onDownPullListener.onDownPullRefreshing();
            }
        }

        private boolean canRefresh() {
            if (weakRef != null && weakRef.get() != null && weakRef.get().onDownPullListener != null) {
                // A plain OnDownPullListener always allows refresh; an OnDownPull2Listener is
                // asked on every check.
                if (weakRef.get().onDownPullListener instanceof OnDownPull2Listener) {
                    return ((OnDownPull2Listener) weakRef.get().onDownPullListener).checkCanDoRefresh();
                } else {
                    return true;
                }
            }
            return false;
        }
    }

    //错误页的点击事件
    private static class ErrorListener implements AHErrorLayout.LoadActionListener {
        private WeakReference<RefreshRecyclerView> weakRef;

        public ErrorListener(RefreshRecyclerView mView) {
            weakRef = new WeakReference<>(mView);
        }

        @Override
        public void onNoDataStatusAction(View mView) {
            // The no-data retry action behaves exactly like the failure retry.
            onFailStatusAction(mView);
        }

        @Override
        public void onFailStatusAction(View mView) {
            if (weakRef != null && weakRef.get() != null) {
                // Shows the loading overlay before asking for data; the caller's later
                // refreshComplete hides it again.
                weakRef.get().showHideLoadingView(true);
                if (weakRef.get().onDownPullListener != null) {
                    weakRef.get().onDownPullListener.onDownPullRefreshing();
                }
            }
        }
    }

    // 上拉加载更多接口
    public static interface OnUpPullListener {
        public void onUpPullRefreshing();
    }

    /**
     * 下拉刷新接口
     */
    public static interface OnDownPullListener {
        public void onDownPullRefreshing();
    }


    /**
     * Listeners that implement this variant can block pull-down refresh; it is checked before the
     * gesture begins and again when refresh starts.
     */
    public static interface OnDownPull2Listener extends OnDownPullListener {
        /**
         * 判断当前是否可以下拉刷新
         */
        public boolean checkCanDoRefresh();
    }
}
