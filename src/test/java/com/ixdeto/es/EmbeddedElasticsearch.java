package com.ixdeto.es;

import java.nio.file.Files;
import java.util.Collections;

import org.apache.http.HttpHost;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.http.HttpServerTransport;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;

/**
 * The real Elasticsearch server, run in this JVM as an embedded node for the tests and the example.
 * Its threads are daemons, so the JVM ends when the caller's work ends.
 */
public class EmbeddedElasticsearch extends Node {

    private static HttpHost address;

    private EmbeddedElasticsearch(Settings settings) {
        super(InternalSettingsPreparer.prepareEnvironment(settings, null), Collections.singletonList(Netty4Plugin.class));
    }

    /**
     * Starts one node per JVM, with a fresh home folder, and returns its HTTP address.
     */
    public static synchronized HttpHost httpHost() throws Exception {
        if (address == null) {
            Settings settings = Settings.builder()
                    .put("path.home", Files.createTempDirectory("es-home").toString())
                    .put("transport.type", "netty4")
                    .put("http.type", "netty4")
                    .put("discovery.type", "single-node")
                    .put("network.host", "127.0.0.1")
                    .put("http.port", "9250-9350")
                    .build();
            Node node = new EmbeddedElasticsearch(settings).start();
            TransportAddress bound = node.injector().getInstance(HttpServerTransport.class).boundAddress().publishAddress();
            address = new HttpHost(bound.getAddress(), bound.getPort());
        }
        return address;
    }
}
