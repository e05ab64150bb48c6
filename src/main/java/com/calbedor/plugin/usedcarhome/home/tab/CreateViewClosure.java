/*
 * Carries the arguments of HomeCarListFragment.onCreateView into its around advice and, when run,
 * calls createViewAroundBody with them. The state array must hold the fragment, inflater,
 * container, saved state and join point in that order, because the casts read them by index.
 */
package com.calbedor.plugin.usedcarhome.home.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateViewClosure extends AroundClosure {
    public CreateViewClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] params) {

        Object[] state = this.state;

        HomeCarListFragment fragment = (HomeCarListFragment)state[0];
        LayoutInflater inflater = (LayoutInflater)state[1];
        ViewGroup container = (ViewGroup)state[2];
        Bundle savedInstanceState = (Bundle)state[3];

        JoinPoint thisJoinPoint = (JoinPoint)state[4];

        return HomeCarListFragment.createViewAroundBody(fragment, inflater, container, savedInstanceState, thisJoinPoint);
    }
}
