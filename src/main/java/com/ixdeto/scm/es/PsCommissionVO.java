/*
 * Holds one channel code; PsProductVO keeps a list of these in psCommissionList.
 */
package com.ixdeto.scm.es;

import lombok.Data;

import pers.richard.ormybatis.domain.core.AbstractDomain;

@Data
public class PsCommissionVO extends AbstractDomain {

    private String channelCode;
}
