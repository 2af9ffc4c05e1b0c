package com.ixdeto.es.dao;

import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.client.RestHighLevelClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EsUtil {

    private static final Logger log = LoggerFactory.getLogger(EsUtil.class);

    /**
     * Sends the bulk request; per-item failures and an exception are logged under the caller's
     * name (and param, when not null), not thrown. Null is returned when the call throws.
     */
    public static BulkResponse bulk(RestHighLevelClient client, BulkRequest bulkRequest, String name, Object param) {
        String caller = param == null ? name : name + " " + param;
        BulkResponse bulkResponse = null;
        try {
            bulkResponse = client.bulk(bulkRequest);
            if (bulkResponse.hasFailures()) {
                log.error(caller + " es_fail:" + bulkResponse.buildFailureMessage());
            }
        } catch (Exception e) {
            log.error(caller + " es_error:", e);
        }
        return bulkResponse;
    }
}
