/*
 * Shows a bar of four tappable labels: sort, brand, price and filter. Each tap is forwarded to the
 * matching method of one OnFilterBarItemClickListener, together with the tapped TextView. Taps
 * made before setOnItemClickListener is called, or with a null listener, are ignored.
 */
package com.calbedor.plugin.usedcarhome.carlist.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.R;

public class FilterBarView extends FrameLayout implements View.OnClickListener{
    TextView tvSort;
    TextView tvBrand;
    TextView tvPrice;
    TextView tvFilter;

    private OnFilterBarItemClickListener mListener;
    public FilterBarView(@NonNull Context context) {
        // Sends the code-only constructor through the XML constructor so both paths share init().
        this(context,null);
    }

    public FilterBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init(){
        // Inflating with this as the root attaches the layout directly, so v is this view itself.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.carlist_filterbar,this);
        tvSort = (TextView) v.findViewById(R.id.tv_sort);
        tvBrand = (TextView) v.findViewById(R.id.tv_brand);
        tvPrice = (TextView) v.findViewById(R.id.tv_price);
        tvFilter = (TextView) v.findViewById(R.id.tv_filter);

        tvSort.setOnClickListener(this);
        tvBrand.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        tvFilter.setOnClickListener(this);
    }

    /**
     * Only the sort label's text can be set from outside; the other labels keep their layout text.
     */
    public void setSrotTitle(String title){
        tvSort.setText(title);
    }


    @Override
    public void onClick(View v) {
        if(v != null && mListener != null) {
            // Matches by identity against the four stored labels; a click on any other view does
            // nothing.
            if (v == tvSort) {
                mListener.onItemClickSort(tvSort);
            } else if (v == tvBrand) {
                mListener.onItemClickBrand(tvBrand);
            } else if (v == tvPrice) {
                mListener.onItemClickPrice(tvPrice);
            } else if (v == tvFilter) {
                mListener.onItemClickFilter(tvFilter);
            }

        }

    }

    public void setOnItemClickListener(OnFilterBarItemClickListener listener){
        mListener = listener;
    }
    /**
     * Each method receives the label that was tapped.
     */
    public interface OnFilterBarItemClickListener{
        void onItemClickSort(TextView tv);
        void onItemClickBrand(TextView tv);
        void onItemClickPrice(TextView tv);
        void onItemClickFilter(TextView tv);
    }
}
