package com.calbedor.plugin.usedcarhome.home.listener;

import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.bean.HomeCarLIstResultBean;

/**
 * Description :<p>首页在店车listFragment事件处理回调监听</p>
 */

public interface OnHomeCarListListener {
    // 车源点击
    void onCarItemClick(CarInfoBean carInfoBean, int position);

    // 车源等级描述
    void onLevelDescription();

    // banner点击
    void onBannerClick(HomeCarLIstResultBean.BannerBean bean);

}
