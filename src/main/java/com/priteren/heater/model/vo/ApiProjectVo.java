/*
 * Serializable project record: id, name, creator id and name, int state and type string.
 */
package com.priteren.heater.model.vo;

import com.priteren.heater.model.vo.basevo.BaseVo;

public class ApiProjectVo extends BaseVo {
    long creatorId;
    String creatorName;
    long id;
    String name;
    int state;
    String type;
}
