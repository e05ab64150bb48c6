/*
 * An AspectJ around-closure that, when run, replays the wrapped onCreateView call on the car list
 * fragment. It uses the inflater, container and saved state captured in its state array and
 * ignores the args passed to run.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewClosure extends AroundClosure {
    public OnCreateViewClosure(Object[] state) {
        super(state);
    }

    /**
     * The state array is unpacked by fixed index: fragment, inflater, container, saved state, join
     * point. The order must match how the array was filled.
     */
    public Object run(Object[] args) {
        Object[] state = this.state;
        return ((PluginCarListFragment) state[0]).onCreateView((LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3]);
    }
}
