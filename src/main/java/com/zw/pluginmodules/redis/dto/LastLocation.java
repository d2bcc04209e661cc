/*
 * Mutable bean holding one monitored object's latest reported position: its id and name, longitude
 * and latitude, direction, status, GPS time and GPS speed. Every field is a boxed type with a
 * plain getter and setter, so any of them may be null until set. equals, hashCode and toString
 * each cover all eight fields. Two instances with the same values therefore act as the same key in
 * a map or set, provided none are changed while stored.
 */
package com.zw.pluginmodules.redis.dto;

public class LastLocation {

    /**
     * 监控对象id
     */
    private Long monitorId;

    /**
     * 监控对象名称
     */
    private String monitorName;

    /**
     * Boxed Double, so an unset coordinate is null rather than 0.0, and equals treats two null
     * longitudes as equal.
     */
    private Double longitude;

    private Double latitude;

    /**
     * 方向
     */
    private Double direction;

    /**
     * 状态
     */
    private Integer status;

    /**
     * GPS时间
     */
    private Long gpsTime;

    /**
     * GPS速度
     */
    private Double gpsSpeed;


    public Long getMonitorId() {
        return monitorId;
    }

    public String getMonitorName() {
        return monitorName;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getDirection() {
        return direction;
    }

    public Integer getStatus() {
        return status;
    }

    public Long getGpsTime() {
        return gpsTime;
    }

    public Double getGpsSpeed() {
        return gpsSpeed;
    }

    public void setMonitorId(Long monitorId) {
        this.monitorId = monitorId;
    }

    public void setMonitorName(String monitorName) {
        this.monitorName = monitorName;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setDirection(Double direction) {
        this.direction = direction;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setGpsTime(Long gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setGpsSpeed(Double gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    /**
     * Checks identity first, then type, then asks the other object's canEqual so that a subclass
     * can refuse equality. After that each field is compared null-safely in turn, and the first
     * mismatch returns false. Double fields use Double.equals, so NaN matches NaN while 0.0 and
     * -0.0 do not match.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LastLocation)) return false;
        final LastLocation other = (LastLocation) o;
        if (!other.canEqual(this)) return false;
        final Object this$monitorId = this.getMonitorId();
        final Object other$monitorId = other.getMonitorId();
        if (this$monitorId == null ? other$monitorId != null : !this$monitorId.equals(other$monitorId)) return false;
        final Object this$longitude = this.getLongitude();
        final Object other$longitude = other.getLongitude();
        if (this$longitude == null ? other$longitude != null : !this$longitude.equals(other$longitude)) return false;
        final Object this$latitude = this.getLatitude();
        final Object other$latitude = other.getLatitude();
        if (this$latitude == null ? other$latitude != null : !this$latitude.equals(other$latitude)) return false;
        final Object this$direction = this.getDirection();
        final Object other$direction = other.getDirection();
        if (this$direction == null ? other$direction != null : !this$direction.equals(other$direction)) return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$gpsTime = this.getGpsTime();
        final Object other$gpsTime = other.getGpsTime();
        if (this$gpsTime == null ? other$gpsTime != null : !this$gpsTime.equals(other$gpsTime)) return false;
        final Object this$gpsSpeed = this.getGpsSpeed();
        final Object other$gpsSpeed = other.getGpsSpeed();
        if (this$gpsSpeed == null ? other$gpsSpeed != null : !this$gpsSpeed.equals(other$gpsSpeed)) return false;
        final Object this$monitorName = this.getMonitorName();
        final Object other$monitorName = other.getMonitorName();
        if (this$monitorName == null ? other$monitorName != null : !this$monitorName.equals(other$monitorName))
            return false;
        return true;
    }

    /**
     * Hook that keeps equals symmetric: a subclass that adds state overrides this to accept only
     * its own type, so a base instance and a subclass instance never compare equal in one
     * direction only.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof LastLocation;
    }

    /**
     * Folds the same eight fields that equals compares, with multiplier 59 and the value 43 for a
     * null field, so equal objects always get equal hashes. With every field null the first step
     * gives 1*59+43 = 102. Later steps may exceed int range, and int arithmetic then wraps
     * silently.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $monitorId = this.getMonitorId();
        result = result * PRIME + ($monitorId == null ? 43 : $monitorId.hashCode());
        final Object $longitude = this.getLongitude();
        result = result * PRIME + ($longitude == null ? 43 : $longitude.hashCode());
        final Object $latitude = this.getLatitude();
        result = result * PRIME + ($latitude == null ? 43 : $latitude.hashCode());
        final Object $direction = this.getDirection();
        result = result * PRIME + ($direction == null ? 43 : $direction.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $gpsTime = this.getGpsTime();
        result = result * PRIME + ($gpsTime == null ? 43 : $gpsTime.hashCode());
        final Object $gpsSpeed = this.getGpsSpeed();
        result = result * PRIME + ($gpsSpeed == null ? 43 : $gpsSpeed.hashCode());
        final Object $monitorName = this.getMonitorName();
        result = result * PRIME + ($monitorName == null ? 43 : $monitorName.hashCode());
        return result;
    }

    /**
     * Prints all eight fields by name in declaration order; a null field appears as the text null.
     */
    @Override
    public String toString() {
        return "LastLocation(monitorId=" + this.getMonitorId() + ", monitorName=" + this.getMonitorName() + ", longitude=" + this.getLongitude() + ", latitude=" + this.getLatitude() + ", direction=" + this.getDirection() + ", status=" + this.getStatus() + ", gpsTime=" + this.getGpsTime() + ", gpsSpeed=" + this.getGpsSpeed() + ")";
    }
}
