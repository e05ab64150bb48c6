/*
 * Screen that hosts a single MoreFilterFragment in fragment_container on a white window
 * background. Before each of onCreate, onResume and onDestroy calls into its base class, it
 * reports the call to VisitPathTracer through an AspectJ join point built from the static parts
 * made in the class initializer. onResume and onPause bracket the visible time with the
 * more-filter begin and end statistics events.
 */
package com.calbedor.plugin.usedcarhome.morefilter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MoreFilterActivity extends BaseFragmentActivity {
	/**
	 * Built once in the static block, each describing one traced method's signature; a new runtime
	 * JoinPoint is made from it on every call.
	 */
	private static JoinPoint.StaticPart onCreateJoinPoint;
	private static JoinPoint.StaticPart onResumeJoinPoint;
	private static JoinPoint.StaticPart onDestroyJoinPoint;
	private static final String tag;

	static {
		// AspectJ join points used by the visit path tracer
		Factory factory = new Factory("MoreFilterActivity.java", MoreFilterActivity.class);
		onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.plugin.usedcarhome.morefilter.MoreFilterActivity", "android.os.Bundle", "bundle", "", "void"), 26);
		onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.usedcarhome.morefilter.MoreFilterActivity", "", "", "", "void"), 48);
		onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroy", "com.calbedor.plugin.usedcarhome.morefilter.MoreFilterActivity", "", "", "", "void"), 61);
		tag = MoreFilterActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// The tracer is told before super.onCreate, so the visit is recorded ahead of any
		// base-class work.
		JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, bundle);
		VisitPathTracer.aspectOf().onActivityCreateBefore(point);
		super.onCreate(bundle);
		setContentView(R.layout.activity_more_filter);
		MoreFilterFragment mFragment = new MoreFilterFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, mFragment);
		// Commits even if the activity's state was already saved, instead of throwing; the
		// transaction can then be lost if the activity is restored.
		ft.commitAllowingStateLoss();
		initView();
		initData();
	}


	private void initView() {
		getWindow().setBackgroundDrawableResource(R.color.aColorWhite);
	}


	private void initData() {

	}

	public void onSkinChangedFragmentActivity() {

	}

	@Override
	public void onResume() {
		JoinPoint point = Factory.makeJP(onResumeJoinPoint, this, this);
		VisitPathTracer.aspectOf().onActivityResumeBefore(point);
		super.onResume();
		// Begin event, paired with the end event in onPause; each resume/pause cycle reports one
		// span.
		StatisticsUtil.eventBeginMoreFilter(this);
	}

	@Override
	public void onPause() {
		super.onPause();
        StatisticsUtil.eventEndMoreFilter(this);
	}


	@Override
	public void onDestroy() {
		JoinPoint point = Factory.makeJP(onDestroyJoinPoint, this, this);
		VisitPathTracer.aspectOf().onActivityDestroyBefore(point);
		super.onDestroy();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
