package com.ixdeto.es.spring;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;

/**
 * The one bean a caller declares: the server's address(es) and the default index of the DAOs whose
 * {@code @EsDaoConfig} names none. Each DAO takes its own client from {@link #createClient()}.
 */
public class ElasticsearchClientFactory {

    private final String index;

    private final HttpHost[] hosts;

    public ElasticsearchClientFactory(String index, HttpHost... hosts) {
        this.index = index;
        this.hosts = hosts;
    }

    public String getIndex() {
        return index;
    }

    public RestHighLevelClient createClient() {
        return new RestHighLevelClient(RestClient.builder(hosts).build());
    }
}
