/*
 * Runs the library end to end against the embedded node: builds the Spring context, saves two
 * products and a brand, sets one product's labels, prints three reads, then deletes a product and
 * prints its read again. The test base reuses context() so tests are wired the same way.
 */
package com.ixdeto.es;

import com.ixdeto.es.dao.BrandEsDao;
import com.ixdeto.es.dao.ProductEsDao;
import com.ixdeto.es.spring.ElasticsearchClientFactory;
import com.ixdeto.scm.es.PsChnProdTimeCodeInfo;
import com.ixdeto.scm.es.PsProductVO;
import com.ixdeto.scm.es.PsSpvVO;
import com.ixdeto.scm.es.PsUpBrandVO;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.apache.http.HttpHost;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * What a caller of the library does: one ElasticsearchClientFactory bean and a component scan of
 * com.ixdeto.es, here against the embedded node.
 */
public class EsDaoExample {

    /**
     * The factory has to be registered before scan and refresh, since refresh builds each scanned
     * DAO and hands it that bean through its constructor.
     */
    public static AnnotationConfigApplicationContext context(HttpHost host, String index) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // The index given here becomes the default for every DAO whose @EsDaoConfig names none;
        // the example uses "example", the tests "test".
        context.registerBean(ElasticsearchClientFactory.class, () -> new ElasticsearchClientFactory(index, host));
        context.scan("com.ixdeto.es");
        context.refresh();
        return context;
    }

    public static void main(String[] args) throws Exception {
        // The first call starts the embedded node; later calls in the same JVM get the same
        // address.
        AnnotationConfigApplicationContext context = context(EmbeddedElasticsearch.httpHost(), "example");
        ProductEsDao productEsDao = context.getBean(ProductEsDao.class);
        BrandEsDao brandEsDao = context.getBean(BrandEsDao.class);

        PsSpvVO spv = new PsSpvVO();
        spv.setId("spv-1");
        spv.setSkuCode("SKU-1");
        spv.setPrice(new BigDecimal("19.90"));
        PsProductVO tea = new PsProductVO();
        tea.setId("1");
        tea.setName("Green tea");
        tea.setListPrice(new BigDecimal("19.9"));
        tea.setSpvList(Collections.singletonList(spv));
        // Uses the all-args constructor, as PsChnProdTimeCodeInfo has no setters.
        tea.setChannelProdInfo(Collections.singletonList(new PsChnProdTimeCodeInfo("WECHAT", new Date())));
        PsProductVO cup = new PsProductVO();
        cup.setId("2");
        cup.setName("Cup");
        // Both products go in one call; neither id is stored yet, so both are indexed as new
        // documents.
        productEsDao.batchSave(Arrays.asList(tea, cup));

        PsUpBrandVO brand = new PsUpBrandVO();
        brand.setBrandId("b-1");
        brand.setName("Ixdeto");
        brandEsDao.insertOrUpdate(Collections.singletonList(brand));

        PsProductVO labels = new PsProductVO();
        labels.setId("2");
        labels.setLabels(Arrays.asList("new", "gift"));
        // Only the labels of product 2 change; its name "Cup" stays as saved.
        productEsDao.batchUpdateLabel(Collections.singletonList(labels));

        System.out.println("product 1: " + productEsDao.byId("1"));
        System.out.println("product 2: " + productEsDao.byId("2"));
        System.out.println("brand b-1: " + brandEsDao.byId("b-1"));
        productEsDao.delete("2");
        // The read after delete finds no document, so byId returns null and "null" is printed.
        System.out.println("product 2 after delete: " + productEsDao.byId("2"));
        context.close();
        // Each DAO's HTTP client keeps the JVM alive, and nothing in the library closes it.
        System.exit(0);
    }
}
