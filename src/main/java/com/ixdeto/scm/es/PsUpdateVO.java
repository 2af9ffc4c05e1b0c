/*
 * Update stamps kept as text; insertOrUpdate fills updateTime in date-time form and updateLong as
 * epoch milliseconds.
 */
package com.ixdeto.scm.es;

import lombok.Data;

import pers.richard.ormybatis.domain.core.AbstractDomain;

@Data
public class PsUpdateVO extends AbstractDomain {

    private String updateTime;

    private String updateLong;
}
