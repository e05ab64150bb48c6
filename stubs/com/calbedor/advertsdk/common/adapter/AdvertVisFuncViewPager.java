// Stand-in for the host app's advert SDK class AdvertVisFuncViewPager: records "tag:position:pvid" when a page holding an ad becomes primary.
package com.calbedor.advertsdk.common.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdvertVisFuncViewPager {

    /** Ad exposures, "tag:position:pvid", in order (a page is counted again only after another one was shown). */
    public static final List<String> SHOWN = Collections.synchronizedList(new ArrayList<String>());

    private SparseArray<AdvertItemBean> mData;
    private String mTag;
    private boolean mUnbindScrapViewInSamePosition;
    private int mLastPosition = -1;

    public AdvertVisFuncViewPager() {
    }

    public void setUnbindScrapViewInSamePosition(boolean unbind) {
        mUnbindScrapViewInSamePosition = unbind;
    }

    public void setVisibleStatisticsTag(String tag) {
        mTag = tag;
    }

    public void setData(SparseArray<AdvertItemBean> data) {
        mData = data;
        mLastPosition = -1;
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (position == mLastPosition) {
            return;
        }
        mLastPosition = position;
        AdvertItemBean ad = mData == null ? null : mData.get(position);
        if (ad != null) {
            SHOWN.add(mTag + ":" + position + ":" + ad.pvid);
        }
    }
}
