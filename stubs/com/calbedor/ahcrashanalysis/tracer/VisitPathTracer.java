// Stand-in for the host app's crash-analysis aspect VisitPathTracer: records each visited screen as "<hook>:<class name>".
package com.calbedor.ahcrashanalysis.tracer;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VisitPathTracer {

    /** Entries like "activityCreate:com.x.FooActivity", in call order. */
    public static final List<String> VISITS = Collections.synchronizedList(new ArrayList<String>());

    private static final VisitPathTracer INSTANCE = new VisitPathTracer();

    public static VisitPathTracer aspectOf() {
        return INSTANCE;
    }

    public void onActivityCreateBefore(JoinPoint jp) {
        record("activityCreate", jp);
    }

    public void onActivityResumeBefore(JoinPoint jp) {
        record("activityResume", jp);
    }

    public void onActivityDestroyBefore(JoinPoint jp) {
        record("activityDestroy", jp);
    }

    public void onFragmentCreateBefore(JoinPoint jp) {
        record("fragmentCreate", jp);
    }

    public void onFragmentResumeBefore(JoinPoint jp) {
        record("fragmentResume", jp);
    }

    private static void record(String hook, JoinPoint jp) {
        Object target = jp == null ? null : jp.getTarget();
        VISITS.add(hook + ":" + (target == null ? "null" : target.getClass().getName()));
    }
}
