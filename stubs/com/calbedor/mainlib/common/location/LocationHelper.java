// Stand-in for the host app's mainlib class LocationHelper: keeps the user's chosen city; updateCity(id) picks a city it has seen by id.
package com.calbedor.mainlib.common.location;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.location.util.AHLocationCache;
import com.calbedor.mainlib.business.location.bean.CityEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The first chosen city comes from system property usedcar.city ("name,cityId,provinceName,provinceId"),
 * else 北京 110100 / 110000. updateCity(id) resolves the id among the cities known here: the default,
 * that first city, the located city (AHLocationCache), cities returned by the city picker stand-in and
 * cities given to rememberCity / setChoseCity. An unknown id is kept with no name.
 */
public class LocationHelper {

    private static volatile LocationHelper sInstance;

    private final Map<String, CityEntity> mKnown = new LinkedHashMap<String, CityEntity>();
    private CityEntity mChosen;

    public static LocationHelper getInstance() {
        LocationHelper h = sInstance;
        if (h == null) {
            synchronized (LocationHelper.class) {
                if (sInstance == null) {
                    sInstance = new LocationHelper();
                }
                h = sInstance;
            }
        }
        return h;
    }

    /** Forgets the chosen and known cities; the next getInstance() reads usedcar.city again. */
    public static synchronized void reset() {
        sInstance = null;
    }

    /** Makes a city resolvable by updateCity(id). */
    public static void rememberCity(CityEntity city) {
        getInstance().remember(city);
    }

    private LocationHelper() {
        remember(city("110100", "北京", "110000", "北京"));
        String spec = System.getProperty("usedcar.city");
        String[] p = spec == null ? new String[0] : spec.split(",", -1);
        CityEntity first = p.length >= 4
                ? city(p[1].trim(), p[0].trim(), p[3].trim(), p[2].trim())
                : city("110100", "北京", "110000", "北京");
        remember(first);
        mChosen = copy(first);
    }

    private static CityEntity city(String id, String name, String provinceId, String provinceName) {
        CityEntity c = new CityEntity();
        c.setType("normal");
        c.setId(id);
        c.setName(name);
        c.setProvinceId(provinceId);
        c.setProvinceName(provinceName);
        return c;
    }

    private static CityEntity copy(CityEntity c) {
        CityEntity n = city(c.getId(), c.getName(), c.getProvinceId(), c.getProvinceName());
        n.setType(c.getType());
        n.setNameShow(c.getNameShow());
        return n;
    }

    private synchronized void remember(CityEntity c) {
        if (c != null && !TextUtils.isEmpty(c.getId())) {
            mKnown.put(c.getId(), copy(c));
        }
    }

    private void rememberLocated() {
        AHLocationCache loc = AHLocationCache.getInstance();
        if (!TextUtils.isEmpty(loc.getCurrentCityId())) {
            remember(city(loc.getCurrentCityId(), loc.getCurrentCityName(),
                    loc.getCurrentProvinceId(), loc.getCurrentProvinceName()));
        }
    }

    /** Sets the chosen city directly, as the host does when the user picks a city elsewhere. */
    public synchronized void setChoseCity(CityEntity city) {
        remember(city);
        mChosen = city == null ? null : copy(city);
    }

    /** A copy of the chosen city (null if none). */
    public synchronized CityEntity getChoseCity() {
        return mChosen == null ? null : copy(mChosen);
    }

    public synchronized void updateCity(String cityId) {
        rememberLocated();
        CityEntity known = cityId == null ? null : mKnown.get(cityId);
        if (known != null) {
            mChosen = copy(known);
        } else {
            mChosen = city(cityId, null, null, null);
        }
    }

    public synchronized String getChoseCityName() {
        return mChosen == null ? null : mChosen.getName();
    }

    public synchronized String getChoseCityId() {
        return mChosen == null ? null : mChosen.getId();
    }

    public synchronized String getChoseProvinceId() {
        return mChosen == null ? null : mChosen.getProvinceId();
    }

    public synchronized String getChoseProvinceName() {
        return mChosen == null ? null : mChosen.getProvinceName();
    }

    /** Reports the located city (AHLocationCache) on the main looper; nothing when there is none. */
    public void getSyncCity(final LocationCallBack callBack) {
        if (callBack == null) {
            return;
        }
        final AHLocationCache loc = AHLocationCache.getInstance();
        final String id = loc.getCurrentCityId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        final String name = loc.getCurrentCityName();
        final String pid = loc.getCurrentProvinceId();
        final String pname = loc.getCurrentProvinceName();
        remember(city(id, name, pid, pname));
        new Handler(Looper.getMainLooper()).post(() -> callBack.onCallback(id, name, pid, pname));
    }
}
