/*
 * Name-value pair with Lombok-generated accessors; PsProductVO keeps a list of these in
 * attributeList.
 */
package com.ixdeto.scm.es;

import lombok.Data;

import pers.richard.ormybatis.domain.core.AbstractDomain;

@Data
public class PsAttributeVO extends AbstractDomain {

    private String name;

    private String value;
}
