/*
 * Serializable company record holding an id, a name, an address and a phone number.
 */
package com.priteren.heater.model.vo;

import com.priteren.heater.model.vo.basevo.BaseVo;

public class ApiCompanyVo extends BaseVo {
    String address;
    long id;
    String name;
    String phone;
}
