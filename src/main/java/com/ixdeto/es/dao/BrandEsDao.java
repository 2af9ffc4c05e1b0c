/*
 * Binds the generic DAO to PsUpBrandVO documents of type pubbrand, takes each document id from
 * brandId and, with no index set, uses the factory's default index.
 */
package com.ixdeto.es.dao;

import com.ixdeto.es.annotation.EsDaoConfig;
import com.ixdeto.es.dao.core.AbstractEsDao;
import com.ixdeto.es.spring.ElasticsearchClientFactory;
import com.ixdeto.scm.es.PsUpBrandVO;

import org.springframework.beans.factory.annotation.Autowired;

@EsDaoConfig(id = "brandId", type = "pubbrand")
public class BrandEsDao extends AbstractEsDao<PsUpBrandVO> {

    @Autowired
    public BrandEsDao(ElasticsearchClientFactory elasticsearchClientFactory) {
        super(elasticsearchClientFactory);
    }
}
