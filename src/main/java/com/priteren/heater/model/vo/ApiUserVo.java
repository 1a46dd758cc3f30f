package com.priteren.heater.model.vo;

import com.priteren.heater.model.vo.basevo.BaseVo;

/**
 * The logged-in user as returned by login.
 */
public class ApiUserVo extends BaseVo {
    long id;

    public long getId() {
        return id;
    }
}
