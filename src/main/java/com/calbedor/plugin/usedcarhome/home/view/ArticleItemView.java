/*
 * Renders one recommended article row. The constructor inflates the row layout into this frame and
 * caches its title, info, image and divider views, and setData later fills them from an article
 * bean. The info line joins category and author with " / ", and the image is loaded through the
 * shared car-image helper.
 */
package com.calbedor.plugin.usedcarhome.home.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.home.bean.RecommendArticleListBean;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;

/**
 * 首页车资讯文章
 */

public class ArticleItemView extends FrameLayout{
    private TextView tvArticleTitle;
    private TextView tvArticleInfo;
    private AHPictureView ivArticle;
    private View line;
    private Context mContext;

    public ArticleItemView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend_article, this, true);

        tvArticleTitle = (TextView)findViewById(R.id.tv_article_title);
        tvArticleInfo  =  (TextView)findViewById(R.id.tv_article_info);
        ivArticle = (AHPictureView)findViewById(R.id.iv_article);
        line = findViewById(R.id.line);
    }

    /**
     * A null bean changes nothing, so the row keeps what it last showed. An author name longer
     * than four characters is cut to its first four characters and written back into the bean, so
     * a six-character name becomes its first four.
     */
    public void setData(RecommendArticleListBean.ArticleBean articleBean, boolean isShowLine){
        if(articleBean != null){
            tvArticleTitle.setText(TextUtils.isEmpty(articleBean.title) ? "" : articleBean.title);
            StringBuilder info = new StringBuilder();
            if(CommonUtil.notEmpty(articleBean.classname)){
                info.append(articleBean.classname);
            }
            if(CommonUtil.notEmpty(articleBean.authorname)) {
                if(CommonUtil.notEmpty(articleBean.classname)){
                    info.append(" / ");
                }
                if(articleBean.authorname.length() > 4){
                    articleBean.authorname = articleBean.authorname.substring(0,4);
                }
                info.append(articleBean.authorname);
            }
            tvArticleInfo.setText(info.toString());
            // INVISIBLE rather than GONE keeps the divider's space, so rows stay the same height
            // whether or not the line shows.
            line.setVisibility(isShowLine ? VISIBLE : INVISIBLE);
            UCImageUtils.initCarImageCorners(ivArticle, articleBean.imageurl);
        }
    }
}
