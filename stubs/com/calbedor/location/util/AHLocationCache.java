// Stand-in for the host app's location class AHLocationCache: the GPS-located city and coordinates, from system properties or setters.
package com.calbedor.location.util;

/**
 * Located city: system property usedcar.gps.city ("name,cityId,provinceName,provinceId"), else
 * usedcar.city, else 北京 110100 / 110000. Coordinates: usedcar.gps.lonlat ("lon,lat"), else none.
 * Tests may change them with setCurrentCity / setCurrentLocation or re-read the properties with reset().
 */
public class AHLocationCache {

    private static volatile AHLocationCache sInstance;

    private volatile String cityId;
    private volatile String cityName;
    private volatile String provinceId;
    private volatile String provinceName;
    private volatile String longitude;
    private volatile String latitude;

    public static AHLocationCache getInstance() {
        AHLocationCache c = sInstance;
        if (c == null) {
            synchronized (AHLocationCache.class) {
                if (sInstance == null) {
                    sInstance = new AHLocationCache();
                }
                c = sInstance;
            }
        }
        return c;
    }

    /** Forgets all changes; the next getInstance() reads the system properties again. */
    public static synchronized void reset() {
        sInstance = null;
    }

    private AHLocationCache() {
        String spec = System.getProperty("usedcar.gps.city");
        if (spec == null || spec.trim().isEmpty()) {
            spec = System.getProperty("usedcar.city");
        }
        String[] p = spec == null ? new String[0] : spec.split(",", -1);
        if (p.length >= 4) {
            setCurrentCity(p[1].trim(), p[0].trim(), p[3].trim(), p[2].trim());
        } else {
            setCurrentCity("110100", "北京", "110000", "北京");
        }
        String lonlat = System.getProperty("usedcar.gps.lonlat");
        if (lonlat != null && lonlat.contains(",")) {
            String[] ll = lonlat.split(",", 2);
            setCurrentLocation(ll[0].trim(), ll[1].trim());
        }
    }

    public void setCurrentCity(String cityId, String cityName, String provinceId, String provinceName) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
    }

    public void setCurrentLocation(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getCurrentCityId() {
        return cityId;
    }

    public String getCurrentCityName() {
        return cityName;
    }

    public String getCurrentProvinceId() {
        return provinceId;
    }

    public String getCurrentProvinceName() {
        return provinceName;
    }

    public String getCurrentLongitude() {
        return longitude;
    }

    public String getCurrentLatitude() {
        return latitude;
    }
}
