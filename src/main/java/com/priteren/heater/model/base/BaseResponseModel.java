package com.priteren.heater.model.base;

/**
 * Common reply of the API: a success flag and a result that is a status string or data.
 */
public class BaseResponseModel {
    boolean success;
    Object result;

    public boolean isSuccess() {
        return this.success;
    }

    public Object getResult() {
        return this.result;
    }
}
