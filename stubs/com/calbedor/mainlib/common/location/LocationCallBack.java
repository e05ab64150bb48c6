// Stand-in for the host app's mainlib interface LocationCallBack: receives the located city.
package com.calbedor.mainlib.common.location;

public interface LocationCallBack {

    void onCallback(String cityId, String cityName, String provinceId, String provinceName);
}
