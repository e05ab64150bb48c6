package com.calbedor.plugin.usedcarhome.morefilter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs MoreFilterFragment.createView for the injector's around advice. State indices 0 to 4 follow
 * the array built in onCreateView, and run ignores args.
 */
public class MoreFilterFragment$AjcClosure1 extends AroundClosure {
    public MoreFilterFragment$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] closureState = this.state;
        MoreFilterFragment fragment = (MoreFilterFragment)closureState[0];
        LayoutInflater inflater = (LayoutInflater)closureState[1] ;
        ViewGroup container = (ViewGroup)closureState[2];
        Bundle savedInstanceState = (Bundle)closureState[3];
        return MoreFilterFragment.createView(fragment,inflater,container,savedInstanceState,(JoinPoint)closureState[4]);
    }
}
