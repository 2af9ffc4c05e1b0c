/*
 * Immutable channel code and creation time; Lombok's @Value gives the all-args constructor callers
 * use, and getters but no setters.
 */
package com.ixdeto.scm.es;

import java.util.Date;

import lombok.Value;

import pers.richard.ormybatis.domain.core.AbstractDomain;

@Value
public class PsChnProdTimeCodeInfo extends AbstractDomain {

    private String channelCode;

    private Date createTime;
}
