/*
 * Holds a name and value tied to a skuCode; the getters that @Data generates become the entries of
 * the inherited toMap.
 */
package com.ixdeto.scm.es;

import lombok.Data;

import pers.richard.ormybatis.domain.core.AbstractDomain;

@Data
public class PsSkuAttributeVO extends AbstractDomain {

    private String skuCode;

    private String name;

    private String value;
}
