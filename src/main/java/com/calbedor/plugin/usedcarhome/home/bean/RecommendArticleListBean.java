/*
 * Carries a list of article entries and a position. Each entry has a type, class name, title,
 * publish time, image, author and url, plus a show flag that can be read and toggled.
 */
package com.calbedor.plugin.usedcarhome.home.bean;

import java.util.List;

/**
 * Description:  首页二手车接口返回
 */
public class RecommendArticleListBean {
    public int position;
    public List<ArticleBean> list;

    public static class ArticleBean {
        // 文章类型    资讯、攻略、
        private int type = 0;
        public String classname;

        public String title;
        public String publishtime;
        public String imageurl;
        public String authorname;
        public String url;
        private boolean isShow = true;

        /**
         * Declaring this constructor removes the implicit no-argument one, so code that creates an
         * ArticleBean must supply its type and visibility.
         */
        public ArticleBean(int type, boolean isShow) {
            this.type = type;
            this.isShow = isShow;
        }

        public int getType() {
            return type;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setIsShow(boolean isShow) {
            this.isShow = isShow;
        }
    }
}
