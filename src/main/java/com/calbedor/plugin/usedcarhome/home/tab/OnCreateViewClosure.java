/*
 * Holds the state array built in HomeRecommendListFragment.onCreateView and, when the around
 * advice runs it, casts each slot by fixed index to call onCreateViewBody.
 */
package com.calbedor.plugin.usedcarhome.home.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewClosure extends AroundClosure {
    public OnCreateViewClosure(Object[] state) {
        super(state);
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        return HomeRecommendListFragment.onCreateViewBody(
                 (HomeRecommendListFragment)state[0],
                 (LayoutInflater)state[1],
                 (ViewGroup)state[2],
                 (Bundle)state[3],
                 (JoinPoint)state[4]);
    }
}
