/*
 * Extends the base material with scheduling, delivery and targeting fields from the same JSON
 * payload, and writes them to the Parcel after the base fields. The Parcel constructor calls
 * super(in) before reading its own fields, which matches writeToParcel writing the base block
 * first, so the two orders must stay mirrored. Equality and hashing switch from the base
 * URL-and-checksum rule to the pair scheduleId and materialId. toString dumps the whole object as
 * JSON.
 */
package cn.velbeno.ad.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.velbeno.ad.sdk.core.Identifiable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * id：            唯一标识
 * width：         宽
 * height：        高
 * materialUrl：   素材地址
 * md5：           素材校验值
 * materialType:   素材类型
 * duration:       素材时长
 * spaceCode:      广告位
 * action:         点击地址
 * ===================================
 * scheduleId：    排期id
 * materialId：    素材id
 * actionType：    跳转类型
 * monitorUrl：    点击监测地址
 * startTime：     投放开始时间
 * endTime：       投放结束时间
 * orderNo：       投放订单号
 * deliverySpeed： 投放速度
 * deliveryLimit： 投放上限
 * mode：          素材模式
 * region_id:      投放地区id
 * city_id：       投放城市id
 * ip：            客户端ip地址
 * dealId：        广告索引id
 * limitState:     限制状态
 */
public class FCADMaterial extends DefaultMaterial implements Parcelable, Identifiable {

    @SerializedName("scheduleId")
    protected int scheduleId;
    @SerializedName("materialId")
    protected int materialId;
    @SerializedName("actionType")
    protected int actionType;
    @SerializedName("monitorUrl")
    protected String monitorUrl;
    @SerializedName("startTime")
    protected long startTime;
    @SerializedName("endTime")
    protected long endTime;
    @SerializedName("orderNo")
    protected String orderNo;
    @SerializedName("deliverySpeed")
    protected int deliverySpeed;
    @SerializedName("deliveryLimit")
    protected int deliveryLimit;
    protected int mode;
    @SerializedName("region_id")
    private String regionId;
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("ip")
    private String ip;
    @SerializedName("dealId")
    private String dealId;
    @SerializedName("limitState")
    private int limitState;


    /**
     * This class has its own CREATOR so that unparceling builds an FCADMaterial with the extra
     * fields, not a DefaultMaterial.
     */
    public static final Creator<FCADMaterial> CREATOR = new Creator<FCADMaterial>() {
        @Override
        public FCADMaterial createFromParcel(Parcel parcel) {
            return new FCADMaterial(parcel);
        }

        @Override
        public FCADMaterial[] newArray(int i) {
            return new FCADMaterial[i];
        }
    };

    /**
     * super(in) must run first because the stream starts with the nine base fields. The fifteen
     * values that follow come in the order writeToParcel writes them, with startTime and endTime
     * read as longs.
     */
    protected FCADMaterial(Parcel in) {
        super(in);
        scheduleId = in.readInt();
        materialId = in.readInt();
        actionType = in.readInt();
        monitorUrl = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        orderNo = in.readString();
        deliverySpeed = in.readInt();
        deliveryLimit = in.readInt();
        mode = in.readInt();
        regionId = in.readString();
        cityId = in.readString();
        ip = in.readString();
        dealId = in.readString();
        limitState = in.readInt();

    }

    public FCADMaterial() {

    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getMonitorUrl() {
        return monitorUrl;
    }

    public void setMonitorUrl(String monitorUrl) {
        this.monitorUrl = monitorUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getDeliverySpeed() {
        return deliverySpeed;
    }

    public void setDeliverySpeed(int deliverySpeed) {
        this.deliverySpeed = deliverySpeed;
    }

    public int getDeliveryLimit() {
        return deliveryLimit;
    }

    public void setDeliveryLimit(int deliveryLimit) {
        this.deliveryLimit = deliveryLimit;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDealId() {
        return dealId;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public int getLimitState() {
        return limitState;
    }

    public void setLimitState(int limitState) {
        this.limitState = limitState;
    }

    /**
     * Returns the inherited id and adds no behaviour of its own.
     */
    @Override
    public int getId() {
        return super.getId();
    }

    /**
     * Reads and writes the inherited materialType field exactly as the base accessors do.
     */
    @Override
    public int getMaterialType() {
        return materialType;
    }

    @Override
    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags value is passed to the base writer and otherwise unused. Any new field must be
     * written here and read in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(scheduleId);
        parcel.writeInt(materialId);
        parcel.writeInt(actionType);
        parcel.writeString(monitorUrl);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeString(orderNo);
        parcel.writeInt(deliverySpeed);
        parcel.writeInt(deliveryLimit);
        parcel.writeInt(mode);
        parcel.writeString(regionId);
        parcel.writeString(cityId);
        parcel.writeString(ip);
        parcel.writeString(dealId);
        parcel.writeInt(limitState);
    }

    @Override
    public boolean equals(Object obj) {
        // A plain DefaultMaterial never matches here. The base equals can still report a match
        // when it runs on a DefaultMaterial and receives an FCADMaterial argument.
        if (null == obj || !(obj instanceof FCADMaterial)) return false;

        FCADMaterial other = (FCADMaterial) obj;

        // Only the schedule and material ids are compared. Two records with different URLs, md5
        // values or times are equal when those ids agree, and two new objects with both ids at 0
        // are equal too.
        return other.getScheduleId() == getScheduleId()
                && other.getMaterialId() == getMaterialId();
    }

    @Override
    public int hashCode() {
        // Uses the same two ids as equals. Example: scheduleId 5 and materialId 7 give
        // (17*31+5)*31+7 = 532*31+7 = 16499.
        int result = 17;
        result = 31 * result + scheduleId;
        result = 31 * result + materialId;
        return result;
    }

    @Override
    public String toString() {

        // A new Gson is built on each call. It serializes every instance field, inherited ones
        // included, under their serialized names, and leaves out the static CREATOR.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
