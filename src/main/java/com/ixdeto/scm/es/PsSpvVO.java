/*
 * SKU code and price under an id, plus PsUpdateVO's stamps; SpvEsDao stores these and PsProductVO
 * nests them in spvList.
 */
package com.ixdeto.scm.es;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class PsSpvVO extends PsUpdateVO {

    private String id;

    private String skuCode;

    private BigDecimal price;
}
