// Stand-in for the host app's UI-analysis aspect AHUIInjector: runs the wrapped onCreateView and records which fragment it was for.
package com.calbedor.uianalysis;

import android.view.View;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AHUIInjector {

    /** Class names of the targets whose view creation went through the advice, in call order. */
    public static final List<String> CREATED_VIEWS = Collections.synchronizedList(new ArrayList<String>());

    private static final AHUIInjector INSTANCE = new AHUIInjector();

    public static AHUIInjector aspectOf() {
        return INSTANCE;
    }

    public View aroundAllFragmentCreateView(ProceedingJoinPoint pjp) {
        Object target = pjp.getTarget();
        CREATED_VIEWS.add(target == null ? "null" : target.getClass().getName());
        try {
            return (View) pjp.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }
}
