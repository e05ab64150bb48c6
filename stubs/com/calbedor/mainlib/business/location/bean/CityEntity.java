// Stand-in for the host app's mainlib bean CityEntity: a city (ids as numeric strings), Parcelable with plain fields for Gson.
package com.calbedor.mainlib.business.location.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CityEntity implements Parcelable {

    private String id;
    private String name;
    private String provinceId;
    private String provinceName;
    private String type;
    private String nameShow;
    private String firstLetter;

    public CityEntity() {
    }

    protected CityEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        provinceId = in.readString();
        provinceName = in.readString();
        type = in.readString();
        nameShow = in.readString();
        firstLetter = in.readString();
    }

    public static final Creator<CityEntity> CREATOR = new Creator<CityEntity>() {
        @Override
        public CityEntity createFromParcel(Parcel in) {
            return new CityEntity(in);
        }

        @Override
        public CityEntity[] newArray(int size) {
            return new CityEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(provinceId);
        dest.writeString(provinceName);
        dest.writeString(type);
        dest.writeString(nameShow);
        dest.writeString(firstLetter);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    /** "normal", "all_city", ... */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Name for display (e.g. a province name for an "all_city" entry). */
    public String getNameShow() {
        return nameShow;
    }

    public void setNameShow(String nameShow) {
        this.nameShow = nameShow;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    @Override
    public String toString() {
        return "CityEntity{" + type + " " + id + " " + name + " / " + provinceId + " " + provinceName + "}";
    }
}
