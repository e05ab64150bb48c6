/*
 * A dialog fragment anchored to the bottom, whose shell layout holds a container that subclasses
 * fill. View creation goes through an AspectJ around advice from AHUIInjector, handed a closure
 * that reaches createViewBody to inflate the shell. After the activity is created, the subclass
 * layout is inflated into the container, then initView and initData run in that order. onStart
 * stretches the dialog window to full size with a transparent background, so taps outside the
 * content reach the shadow listener.
 */
package com.calbedor.plugin.usedcarhome.view;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.uianalysis.AHUIInjector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * @Description 底部弹框
 */

public abstract class BottomPopupView extends DialogFragment
{
    private OnBottomPopupListener mListener = null;

    public BottomPopupView()
    {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The closure state holds this fragment, the three callback arguments and the join point,
        // in the exact order OnCreateViewClosure unpacks them by index.
        return AHUIInjector.aspectOf().aroundAllFragmentCreateView(new OnCreateViewClosure(new Object[]{this, inflater, container, savedInstanceState, Factory.makeJP(onCreateViewJoinPoint, this, this, new Object[]{inflater, container, savedInstanceState})}).linkClosureAndJoinPoint(69648));
    }
    // 首次创建调用
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Without the root view or its container there is nowhere to put the content, so the
        // dialog is dismissed instead of showing an empty shell.
        if (getView() == null || getView().getContext() == null || getView().findViewById(R.id.fl_container) == null)
        {
            dismiss();
            return;
        }
        FrameLayout mContainer = (FrameLayout) getView().findViewById(R.id.fl_container);
        LayoutInflater.from(getView().getContext()).inflate(contentResourceId(), mContainer);

        // setOnClickListener makes a view clickable even when given null. Taps on the content are
        // then consumed by the container, and only taps on the surrounding area reach the root's
        // listener.
        mContainer.setOnClickListener(null);
        getView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // isVisible keeps the shadow callback from firing while the fragment is not shown.
                if (v != null && mListener != null && isVisible())
                {
                    mListener.onClickShadowRegion();
                }
            }
        });

        // Subclasses can rely on their layout already being inflated when initView runs, and
        // initData always runs after initView.
        initView();
        initData();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if (getDialog() != null)
        {
            Window win = getDialog().getWindow();
            // The transparent background plus full-size attributes below let the root view, whose
            // clicks count as shadow taps, cover the whole window.
            win.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getDialog().getContext(), R.color.transparent)));
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams params = win.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            win.setAttributes(params);
        }
    }

    public abstract void initData();

    public abstract void initView();

    /**
     * The layout inflated into the container; it is read once for each onActivityCreated call.
     */
    @LayoutRes
    public abstract int contentResourceId();

    public void setBottomPopupListener(OnBottomPopupListener onBottomPopupListener)
    {
        mListener = onBottomPopupListener;
    }

    public interface OnBottomPopupListener
    {

        void onClickShadowRegion();

    }

    // view 创建
    static final View createViewBody(BottomPopupView popupView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint point)
    {
        // Runs inside the around advice and expects getDialog to be non-null, so the fragment must
        // be shown as a dialog. requestWindowFeature has to happen before the dialog receives its
        // content view.
        popupView.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupView.getDialog().getWindow().getAttributes().windowAnimations = R.style.UCBottomPopup;
        View rootView = inflater.inflate(R.layout.popup_bottom, container, false);
        return rootView;
    }

    // view 创建插桩
    private static JoinPoint.StaticPart onCreateViewJoinPoint = null;
    /**
     * Builds the static join point when the class loads, so onCreateView never passes a null
     * static part to Factory.makeJP.
     */
    static
    {
        initJoinPoints();
    }
    private static void initJoinPoints()
    {
        Factory factory = new Factory("BottomPopupView.java", BottomPopupView.class);
        onCreateViewJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.calbedor.plugin.usedcarhome.view.BottomPopupView", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 28);
    }

}
