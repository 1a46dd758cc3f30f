/*
 * Serializable record of one device as the API lists it: ids, names, location, online and state
 * numbers, its probes and a nested company object. The accessors read and write fields directly
 * with no checks, and the probes array is kept by reference. toString prints most fields for
 * logging and nests the probe and company objects.
 */
package com.priteren.heater.model.vo;

import com.priteren.heater.model.vo.basevo.BaseVo;

import java.util.Arrays;

public class ApiDeviceVo extends BaseVo {
    int active;
    /**
     * A long, unlike the int state fields; it is copied as a number and not interpreted here.
     */
    long alarm;
    long creatorId;
    String creatorName;
    String guid;
    String hardid;
    long id;
    /**
     * Both coordinates default to 0.0 when never set, and that cannot be told apart from a real
     * 0.0 value.
     */
    double latitude;
    double longitude;
    String name;
    boolean online;
    /**
     * Set separately from probes, and nothing here keeps it equal to probes.length.
     */
    int probeCount;
    /**
     * May be null. getProbes returns this same array, so edits made through it change this device.
     */
    ApiProbeVo[] probes;
    long projectId;
    String projectName;
    int purpose;
    String realAddress;
    int state;
    String subuid;
    boolean supportMap;
    /**
     * Held by reference and printed through its own toString.
     */
    ApiSysCompanyVo sysCompany;
    String type;

    public int getActive() {
        return active;
    }

    public long getAlarm() {
        return alarm;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getGuid() {
        return guid;
    }

    public String getHardid() {
        return hardid;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int getProbeCount() {
        return probeCount;
    }

    public ApiProbeVo[] getProbes() {
        return probes;
    }

    public long getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public int getPurpose() {
        return purpose;
    }

    public String getRealAddress() {
        return realAddress;
    }

    public int getState() {
        return state;
    }

    public String getSubuid() {
        return subuid;
    }

    public ApiSysCompanyVo getSysCompany() {
        return sysCompany;
    }

    public String getType() {
        return type;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSupportMap() {
        return supportMap;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setAlarm(long alarm) {
        this.alarm = alarm;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setHardid(String hardid) {
        this.hardid = hardid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setProbeCount(int probeCount) {
        this.probeCount = probeCount;
    }

    /**
     * Does not update probeCount.
     */
    public void setProbes(ApiProbeVo[] probes) {
        this.probes = probes;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public void setRealAddress(String realAddress) {
        this.realAddress = realAddress;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubuid(String subuid) {
        this.subuid = subuid;
    }

    public void setSupportMap(boolean supportMap) {
        this.supportMap = supportMap;
    }

    public void setSysCompany(ApiSysCompanyVo sysCompany) {
        this.sysCompany = sysCompany;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Arrays.toString calls each ApiProbeVo's toString, which that class does not override, so
     * each probe prints as its class name, "@" and a hex hash. hardid is not printed, and a null
     * probes or sysCompany shows as "null".
     */
    @Override
    public String toString() {
        return "ApiDeviceVo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", online=" + online +
                ", purpose=" + purpose +
                ", active=" + active +
                ", alarm=" + alarm +
                ", state=" + state +
                ", guid='" + guid + '\'' +
                ", subuid='" + subuid + '\'' +
                ", probeCount=" + probeCount +
                ", supportMap=" + supportMap +
                ", realAddress='" + realAddress + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", creatorName='" + creatorName + '\'' +
                ", creatorId=" + creatorId +
                ", projectId=" + projectId +
                ", projectName='" + projectName + '\'' +
                ", probes=" + Arrays.toString(probes) +
                ", sysCompany=" + sysCompany +
                '}';
    }
}
