/*
 * Pairs a channel code with a SKU code; PsProductVO keeps lists of these for sale and visibility
 * per channel.
 */
package com.ixdeto.scm.es;

import lombok.Data;

import pers.richard.ormybatis.domain.core.AbstractDomain;

@Data
public class PsChnProdSaleSku extends AbstractDomain {

    private String channelCode;

    private String skuCode;
}
