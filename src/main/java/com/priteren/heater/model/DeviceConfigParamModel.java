package com.priteren.heater.model;

/**
 * Reply of a parameter write, whose result is a plain status string.
 */
public class DeviceConfigParamModel {
    String result;

    public String getResult() {
        return this.result;
    }
}
