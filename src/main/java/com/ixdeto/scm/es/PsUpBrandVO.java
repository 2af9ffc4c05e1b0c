/*
 * Brand document used by BrandEsDao, whose tests look brands up by brandId; carries PsUpdateVO's
 * stamps.
 */
package com.ixdeto.scm.es;

import lombok.Data;

@Data
public class PsUpBrandVO extends PsUpdateVO {

    private String brandId;

    private String name;
}
