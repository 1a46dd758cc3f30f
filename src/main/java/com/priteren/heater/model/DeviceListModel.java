/*
 * Holds the device list response: the common response fields come from the base model, and this
 * class adds the device rows and a count.
 */
package com.priteren.heater.model;

import com.priteren.heater.model.base.BaseResponseModel;
import com.priteren.heater.model.vo.ApiDeviceVo;

import java.util.List;

public class DeviceListModel extends BaseResponseModel {
    private List<ApiDeviceVo> rows;
    /**
     * Kept separately from rows, so it may not equal rows.size().
     */
    private int total;

    public List<ApiDeviceVo> getRows() {
        return this.rows;
    }

    public int getTotal() {
        return this.total;
    }

    public void setRows(List<ApiDeviceVo> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
