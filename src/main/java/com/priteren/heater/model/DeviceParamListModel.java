/*
 * Holds a device's parameter list response: a success flag and the list of parameter values the
 * server returned.
 */
package com.priteren.heater.model;

import com.priteren.heater.model.vo.ApiDeviceParamVo;

import java.util.List;

public class DeviceParamListModel {
    List<ApiDeviceParamVo> result;
    boolean success;

    public List<ApiDeviceParamVo> getResult() {
        return this.result;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setResult(List<ApiDeviceParamVo> result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
