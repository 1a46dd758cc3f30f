/*
 * Serializable alarm record holding text content, the owning device id and its own id.
 */
package com.priteren.heater.model.vo;

import com.priteren.heater.model.vo.basevo.BaseVo;

public class ApiAlarmVo extends BaseVo {
    String content;
    long deviceId;
    long id;
}
