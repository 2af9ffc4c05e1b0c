/*
 * Holds one campaign id; PsProductVO keeps these in campaignList, which batchUpdateCampaign
 * replaces.
 */
package com.ixdeto.scm.es;

import lombok.Data;

import pers.richard.ormybatis.domain.core.AbstractDomain;

@Data
public class PsCampaignVO extends AbstractDomain {

    private String campaignId;
}
