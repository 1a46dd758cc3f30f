/*
 * Serializable settings and latest reading of one probe: its device link, number, name, type,
 * state, alarm delay and limits. The limits, the correction and the current value are kept as
 * strings, so any parsing or comparison is left to callers. No toString is defined, so printing a
 * probe gives the default class name and hash.
 */
package com.priteren.heater.model.vo;

import com.priteren.heater.model.vo.basevo.BaseVo;

public class ApiProbeVo extends BaseVo {
    /**
     * Stored as given with no range check, so negative values are accepted.
     */
    int alarmDelayMinute;
    String correction;
    String currentValue;
    String deviceGuid;
    /**
     * deviceId and deviceGuid are separate fields, and nothing here checks that they name the same
     * device.
     */
    long deviceId;
    long id;
    String lowerLimit;
    String name;
    int number;
    int state;
    String type;
    String upperLimit;

    public int getAlarmDelayMinute() {
        return alarmDelayMinute;
    }

    public String getCorrection() {
        return correction;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public long getId() {
        return id;
    }

    public String getLowerLimit() {
        return lowerLimit;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public int getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getUpperLimit() {
        return upperLimit;
    }

    public void setAlarmDelayMinute(int alarmDelayMinute) {
        this.alarmDelayMinute = alarmDelayMinute;
    }

    public void setCorrection(String correction) {
        this.correction = correction;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLowerLimit(String lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpperLimit(String upperLimit) {
        this.upperLimit = upperLimit;
    }
}
