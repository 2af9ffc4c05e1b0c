/*
 * Spring-built DAO for PsSpvVO documents of type pubspv, given the shared client factory by
 * constructor injection; the DAO operations come from AbstractEsDao.
 */
package com.ixdeto.es.dao;

import com.ixdeto.es.annotation.EsDaoConfig;
import com.ixdeto.es.dao.core.AbstractEsDao;
import com.ixdeto.es.spring.ElasticsearchClientFactory;
import com.ixdeto.scm.es.PsSpvVO;

import org.springframework.beans.factory.annotation.Autowired;

@EsDaoConfig(type = "pubspv")
public class SpvEsDao extends AbstractEsDao<PsSpvVO> {

    @Autowired
    public SpvEsDao(ElasticsearchClientFactory elasticsearchClientFactory) {
        super(elasticsearchClientFactory);
    }
}
