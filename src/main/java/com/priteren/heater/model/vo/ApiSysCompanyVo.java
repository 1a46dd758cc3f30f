package com.priteren.heater.model.vo;

import com.priteren.heater.model.vo.basevo.BaseVo;

/**
 * The company a device belongs to; logoPath is relative to the vendor's base address.
 */
public class ApiSysCompanyVo extends BaseVo {
    String logoPath;

    public String getLogoPath() {
        return logoPath;
    }
}
