package com.ixdeto.es;

import com.ixdeto.es.spring.ElasticsearchClientFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;
import org.junit.BeforeClass;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * One embedded node and one Spring context, wired as the example wires them, for all tests.
 */
public abstract class EsDaoTestBase {

    protected static final String INDEX = "test";

    protected static AnnotationConfigApplicationContext context;

    private static RestHighLevelClient client;

    @BeforeClass
    public static void wire() throws Exception {
        if (context == null) {
            context = EsDaoExample.context(EmbeddedElasticsearch.httpHost(), INDEX);
            client = context.getBean(ElasticsearchClientFactory.class).createClient();
        }
    }

    /**
     * The document as the server stores it.
     */
    protected static Map<String, Object> source(String type, String id) throws IOException {
        return client.get(new GetRequest(INDEX, type, id)).getSourceAsMap();
    }

    /**
     * Runs the work while the server refuses reads of the index, so every get fails but writes go
     * through.
     */
    protected static void withReadsBlocked(Runnable work) throws Exception {
        try (RestClient rest = RestClient.builder(EmbeddedElasticsearch.httpHost()).build()) {
            blockReads(rest, true);
            try {
                work.run();
            } finally {
                blockReads(rest, false);
            }
        }
    }

    private static void blockReads(RestClient rest, boolean blocked) throws IOException {
        rest.performRequest("PUT", "/" + INDEX + "/_settings", Collections.emptyMap(),
                new NStringEntity("{\"index.blocks.read\":" + blocked + "}", ContentType.APPLICATION_JSON));
    }
}
