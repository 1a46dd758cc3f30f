/*
 * Holds the login response: the base response fields, the session id string the server returned
 * and the logged-in user's details.
 */
package com.priteren.heater.model;

import com.priteren.heater.model.base.BaseResponseModel;
import com.priteren.heater.model.vo.ApiUserVo;

public class LoginResultModel extends BaseResponseModel {
    String JSESSIONID;
    ApiUserVo user;

    public String getJSESSIONID() {
        return this.JSESSIONID;
    }

    public ApiUserVo getUser() {
        return this.user;
    }

    public void setJSESSIONID(String JSESSIONID) {
        this.JSESSIONID = JSESSIONID;
    }

    public void setUser(ApiUserVo user) {
        this.user = user;
    }
}
