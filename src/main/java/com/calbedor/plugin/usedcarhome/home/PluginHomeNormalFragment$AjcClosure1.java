package com.calbedor.plugin.usedcarhome.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PluginHomeNormalFragment$AjcClosure1 extends AroundClosure{
public PluginHomeNormalFragment$AjcClosure1(Object[] args){ super(args); }
 /**
  * AspectJ around-advice closure. The args parameter is ignored. state holds fragment, inflater,
  * container, Bundle and join point at indices 0 to 4.
  */
 public Object run(Object[] args){
    Object[] state = ((Object[])this.state);
     PluginHomeNormalFragment fragment = (PluginHomeNormalFragment) state[0];
    return fragment.onCreateView((LayoutInflater)state[1],(ViewGroup)state[2],(Bundle)state[3]);
}}
