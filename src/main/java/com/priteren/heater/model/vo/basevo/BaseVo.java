/*
 * Common serializable parent of the API value objects, with serialVersionUID fixed at 1.
 */
package com.priteren.heater.model.vo.basevo;

import java.io.Serializable;

public class BaseVo implements Serializable {
    private static final long serialVersionUID = 1L;

}
