/*
 * Holds one device parameter read from the server, with a success flag saying whether the read
 * worked.
 */
package com.priteren.heater.model;

import com.priteren.heater.model.vo.ApiDeviceParamVo;

public class DeviceGetParamModel {
    ApiDeviceParamVo result;
    boolean success;

    public ApiDeviceParamVo getResult() {
        return this.result;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setResult(ApiDeviceParamVo result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
