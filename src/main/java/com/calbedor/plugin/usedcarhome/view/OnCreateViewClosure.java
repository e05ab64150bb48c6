/*
 * An AspectJ around closure that carries BottomPopupView's onCreateView arguments, so the advice
 * can go on into createViewBody.
 */
package com.calbedor.plugin.usedcarhome.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewClosure extends AroundClosure
{

    public OnCreateViewClosure(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] args)
    {
        Object[] state = super.state;
        // Ignores args and unpacks the captured state by index, in the order
        // BottomPopupView.onCreateView stored it.
        return BottomPopupView.createViewBody((BottomPopupView) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
