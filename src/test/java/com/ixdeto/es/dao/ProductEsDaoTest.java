/*
 * Checks ProductEsDao against the embedded node through the shared test context. Each test saves
 * products with batchSave, runs one operation, then reads back both through byId and as the raw
 * stored source of type pubprod. The raw source shows what the DAO writes, such as fields left out
 * or rewritten, while byId shows what it does on read. All tests share one index and documents
 * outlive each test, so each test uses its own ids; a name that stays unchanged proves a partial
 * update touched only its own fields.
 */
package com.ixdeto.es.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixdeto.es.EsDaoTestBase;
import com.ixdeto.scm.es.PsCampaignVO;
import com.ixdeto.scm.es.PsChnProdSaleSku;
import com.ixdeto.scm.es.PsChnProdTimeCodeInfo;
import com.ixdeto.scm.es.PsProductVO;
import com.ixdeto.scm.es.PsSpvVO;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ProductEsDaoTest extends EsDaoTestBase {

    private ProductEsDao productEsDao;

    /**
     * The static context is built once by EsDaoTestBase.wire, which JUnit runs before this
     * per-test lookup.
     */
    @Before
    public void setUp() {
        productEsDao = context.getBean(ProductEsDao.class);
    }

    /**
     * Builds a product with only id and name set; update tests pass a null name, so the VO carries
     * only the fields a test sets afterwards.
     */
    private static PsProductVO product(String id, String name) {
        PsProductVO product = new PsProductVO();
        product.setId(id);
        product.setName(name);
        return product;
    }

    private static PsSpvVO spv(String id, String skuCode, BigDecimal price) {
        PsSpvVO spv = new PsSpvVO();
        spv.setId(id);
        spv.setSkuCode(skuCode);
        spv.setPrice(price);
        return spv;
    }

    private static PsChnProdSaleSku saleSku(String channelCode, String skuCode) {
        PsChnProdSaleSku saleSku = new PsChnProdSaleSku();
        saleSku.setChannelCode(channelCode);
        saleSku.setSkuCode(skuCode);
        return saleSku;
    }

    private static PsCampaignVO campaign(String campaignId) {
        PsCampaignVO campaign = new PsCampaignVO();
        campaign.setCampaignId(campaignId);
        return campaign;
    }

    /**
     * All given products go to the DAO in one batchSave call.
     */
    private void save(PsProductVO... products) {
        productEsDao.batchSave(Arrays.asList(products));
    }

    /**
     * Raw source as the server holds it, bypassing the DAO's read mapping, so write-side rules can
     * be seen directly.
     */
    private static Map<String, Object> stored(String id) throws Exception {
        return source("pubprod", id);
    }

    @Test
    public void byIdMapsAStoredProductAndGivesNullForMissingAndBlankIds() {
        PsProductVO tea = product("by-id", "Tea");
        tea.setListPrice(new BigDecimal("19.9"));
        tea.setSkuCodes(Arrays.asList("s1", "s2"));
        tea.setChnCanSaleSKu(Collections.singletonList(saleSku("C1", "s1")));
        // An Elasticsearch get is realtime, so the product can be read straight after saving
        // without a refresh.
        save(tea);

        PsProductVO read = productEsDao.byId("by-id");
        assertEquals("by-id", read.getId());
        assertEquals("Tea", read.getName());
        assertEquals(new BigDecimal("19.9"), read.getListPrice());
        assertEquals(Arrays.asList("s1", "s2"), read.getSkuCodes());
        // Nested PsChnProdSaleSku entries map back from stored maps to objects.
        assertEquals("s1", read.getChnCanSaleSKu().get(0).getSkuCode());
        assertNull(productEsDao.byId("no-such-product"));
        // A blank id gives null rather than an error.
        assertNull(productEsDao.byId(""));
    }

    @Test
    public void batchSaveIndexesNewProductsUpdatesExistingOnesAndStoresSpvsAsSpvEsDaoMapsThem() throws Exception {
        PsProductVO existing = product("save-1", "Old");
        existing.setSkuCategoryDesc("kept");
        // The first save indexes save-1 with skuCategoryDesc "kept", which the second save does
        // not send.
        save(existing);

        PsProductVO fresh = product("save-2", "Fresh");
        // Three entries with a null in the middle: byId should return two, the null dropped and
        // order kept.
        fresh.setSpvList(Arrays.asList(spv("v1", "sku-1", null), null, spv("v2", "sku-2", new BigDecimal("5.5"))));
        // save-1 is already stored, so it is updated in part; save-2 is new and is indexed whole.
        save(product("save-1", "New"), fresh);

        PsProductVO updated = productEsDao.byId("save-1");
        assertEquals("New", updated.getName());
        // The partial update only sends set fields, so the value from the first save survives.
        assertEquals("kept", updated.getSkuCategoryDesc());
        List<PsSpvVO> spvList = productEsDao.byId("save-2").getSpvList();
        assertEquals(2, spvList.size());
        assertEquals("sku-1", spvList.get(0).getSkuCode());
        assertEquals(new BigDecimal("5.5"), spvList.get(1).getPrice());
        Map<?, ?> storedSpv = ((List<Map<?, ?>>) stored("save-2").get("spvList")).get(0);
        // The first spv had a null price, and the stored map has no price key at all.
        assertFalse(storedSpv.containsKey("price"));
    }

    @Test
    public void batchSaveUpdatesInPartWhenTheLookupFails() throws Exception {
        PsProductVO stored = product("save-lookup-fails", "Old");
        stored.setSkuCategoryDesc("kept");
        save(stored);

        // With reads blocked, the lookup batchSave makes fails, yet the write still goes through
        // as a partial update, so the earlier skuCategoryDesc is kept.
        withReadsBlocked(() -> save(product("save-lookup-fails", "Renamed")));

        PsProductVO read = productEsDao.byId("save-lookup-fails");
        assertEquals("Renamed", read.getName());
        assertEquals("kept", read.getSkuCategoryDesc());
    }

    @Test
    public void batchUpdateCalSaleProdChangesChannelFieldsOnly() throws Exception {
        PsProductVO stored = product("cal-1", "Tea");
        stored.setOnShelfChnCodes(Collections.singletonList("C1"));
        save(stored);

        // A time with a nonzero millisecond part checks that createTime survives the round trip
        // exactly.
        Date createTime = new Date(1700000000123L);
        PsProductVO vo = product("cal-1", null);
        vo.setOnShelfChnCodes(Collections.singletonList("C2"));
        vo.setChnCanSaleSKu(Collections.singletonList(saleSku("C2", "s2")));
        vo.setListPrice(new BigDecimal("25.5"));
        vo.setChannelProdInfo(Collections.singletonList(new PsChnProdTimeCodeInfo("C2", createTime)));
        // This update writes onShelfChnCodes, chnCanSaleSKu, listPrice and channelProdInfo; the
        // null name is not sent.
        productEsDao.batchUpdateCalSaleProd(Collections.singletonList(vo));

        PsProductVO read = productEsDao.byId("cal-1");
        assertEquals(Collections.singletonList("C2"), read.getOnShelfChnCodes());
        assertEquals("C2", read.getChnCanSaleSKu().get(0).getChannelCode());
        assertEquals(new BigDecimal("25.5"), read.getListPrice());
        assertEquals(createTime, read.getChannelProdInfo().get(0).getCreateTime());
        assertEquals("Tea", read.getName());
    }

    @Test
    public void batchUpdateSkuChangesSkuCodesAndCategoryOnly() {
        save(product("sku-1", "Tea"));

        PsProductVO vo = product("sku-1", null);
        vo.setSkuCodes(Collections.singletonList("s9"));
        vo.setCategoryId(9L);
        vo.setCategoryCode("cat-9");
        // Writes skuCodes, categoryId and categoryCode only.
        productEsDao.batchUpdateSku(Collections.singletonList(vo));

        PsProductVO read = productEsDao.byId("sku-1");
        assertEquals(Collections.singletonList("s9"), read.getSkuCodes());
        // categoryId is a Long, so the expected value must be a Long too for assertEquals to
        // match.
        assertEquals(Long.valueOf(9), read.getCategoryId());
        assertEquals("cat-9", read.getCategoryCode());
        assertEquals("Tea", read.getName());
    }

    @Test
    public void batchUpdateBrandChangesTheBrandOnly() throws Exception {
        save(product("brand-1", "Tea"));

        PsProductVO vo = product("brand-1", null);
        vo.setBrand("Ixdeto");
        productEsDao.batchUpdateBrand(Collections.singletonList(vo));

        // Read from the raw source to see the exact stored brand field.
        assertEquals("Ixdeto", stored("brand-1").get("brand"));
        assertEquals("Tea", productEsDao.byId("brand-1").getName());
    }

    @Test
    public void batchUpdateLabelChangesTheLabelsOnly() {
        save(product("label-1", "Tea"));

        PsProductVO vo = product("label-1", null);
        vo.setLabels(Arrays.asList("new", "gift"));
        // The labels list replaces whatever labels were stored.
        productEsDao.batchUpdateLabel(Collections.singletonList(vo));

        PsProductVO read = productEsDao.byId("label-1");
        assertEquals(Arrays.asList("new", "gift"), read.getLabels());
        assertEquals("Tea", read.getName());
    }

    @Test
    public void batchUpdateSpvChangesSpvsAndPricesOnly() {
        PsProductVO stored = product("spv-1", "Tea");
        stored.setSpvList(Collections.singletonList(spv("v1", "sku-1", null)));
        save(stored);

        PsProductVO vo = product("spv-1", null);
        vo.setSpvList(Collections.singletonList(spv("v2", "sku-2", null)));
        vo.setListPrice(new BigDecimal("7.5"));
        // Replaces spvList (v1 becomes v2) and writes listPrice in the same update.
        productEsDao.batchUpdateSpv(Collections.singletonList(vo));

        PsProductVO read = productEsDao.byId("spv-1");
        assertEquals("sku-2", read.getSpvList().get(0).getSkuCode());
        assertEquals(new BigDecimal("7.5"), read.getListPrice());
        assertEquals("Tea", read.getName());
    }

    @Test
    public void batchUpdateStocksChangesStocksAndPricesOnly() {
        save(product("stocks-1", "Tea"));

        PsProductVO vo = product("stocks-1", null);
        vo.setStocks(Collections.singletonList("12"));
        vo.setStocksOnLine(Collections.singletonList("3"));
        // Writes stocks and stocksOnLine; the name stays as saved.
        productEsDao.batchUpdateStocks(Collections.singletonList(vo));

        PsProductVO read = productEsDao.byId("stocks-1");
        assertEquals(Collections.singletonList("12"), read.getStocks());
        assertEquals(Collections.singletonList("3"), read.getStocksOnLine());
        assertEquals("Tea", read.getName());
    }

    @Test
    public void batchUpdateCampaignChangesTheCampaignsOnly() throws Exception {
        save(product("campaign-1", "Tea"));

        PsProductVO vo = product("campaign-1", null);
        vo.setCampaignList(Collections.singletonList(campaign("spring-sale")));
        productEsDao.batchUpdateCampaign(Collections.singletonList(vo));

        Map<String, Object> stored = stored("campaign-1");
        // Stored campaigns are a list of maps, so the id is read by key from the first map.
        assertEquals("spring-sale", ((List<Map<?, ?>>) stored.get("campaignList")).get(0).get("campaignId"));
        assertEquals("Tea", stored.get("name"));
    }

    @Test
    public void batchUpdateCampaignSkipsMissingProductsAndNullListsAndClearsWithAnEmptyList() throws Exception {
        PsProductVO keeps = product("campaign-keep", "A");
        keeps.setCampaignList(Collections.singletonList(campaign("x")));
        PsProductVO clears = product("campaign-clear", "B");
        clears.setCampaignList(Collections.singletonList(campaign("y")));
        save(keeps, clears);

        PsProductVO missing = product("campaign-missing", null);
        missing.setCampaignList(Collections.singletonList(campaign("z")));
        PsProductVO emptied = product("campaign-clear", null);
        emptied.setCampaignList(Collections.emptyList());
        // Three cases in one call: a product that is not stored, a VO whose campaignList is null,
        // and a VO with an empty list.
        productEsDao.batchUpdateCampaign(Arrays.asList(missing, product("campaign-keep", null), emptied));

        // A null campaignList sends nothing, so the stored single campaign stays.
        assertEquals(1, ((List<?>) stored("campaign-keep").get("campaignList")).size());
        // An empty list is sent as is and clears the stored campaigns.
        assertTrue(((List<?>) stored("campaign-clear").get("campaignList")).isEmpty());
        // The missing product is skipped, not created.
        assertNull(productEsDao.byId("campaign-missing"));
    }

    @Test
    public void otherBatchUpdatesSkipAMissingProductAndSendTheRest() throws Exception {
        save(product("skip-missing", "Tea"));

        PsProductVO vo = product("skip-missing", null);
        vo.setOnShelfChnCodes(Collections.singletonList("C9"));
        vo.setSkuCodes(Collections.singletonList("s9"));
        vo.setBrand("Other");
        vo.setLabels(Collections.singletonList("l9"));
        vo.setSpvList(Collections.singletonList(spv("v9", "sku-9", null)));
        // The first VO names an absent product; each update must skip it and still write the
        // second.
        List<PsProductVO> list = Arrays.asList(product("skip-missing-absent", null), vo);
        productEsDao.batchUpdateCalSaleProd(list);
        productEsDao.batchUpdateSku(list);
        productEsDao.batchUpdateBrand(list);
        productEsDao.batchUpdateLabel(list);
        productEsDao.batchUpdateSpv(list);
        // stocks is set only here, just before the stocks update.
        vo.setStocks(Collections.singletonList("9"));
        productEsDao.batchUpdateStocks(list);

        Map<String, Object> stored = stored("skip-missing");
        assertEquals(Collections.singletonList("C9"), stored.get("onShelfChnCodes"));
        assertEquals(Collections.singletonList("s9"), stored.get("skuCodes"));
        assertEquals("Other", stored.get("brand"));
        assertEquals(Collections.singletonList("l9"), stored.get("labels"));
        assertEquals("sku-9", ((List<Map<?, ?>>) stored.get("spvList")).get(0).get("skuCode"));
        assertEquals(Collections.singletonList("9"), stored.get("stocks"));
        // None of the six updates creates the absent product.
        assertNull(productEsDao.byId("skip-missing-absent"));
    }

    @Test
    public void batchUpdateSpvSendsANullSpvListAsEmptyAndSkipsNullSpvs() {
        PsProductVO emptied = product("spv-null-list", "A");
        emptied.setSpvList(Collections.singletonList(spv("v1", "sku-1", null)));
        save(emptied, product("spv-null-entry", "B"));

        PsProductVO withNull = product("spv-null-entry", null);
        withNull.setSpvList(Arrays.asList(null, spv("v2", "sku-2", null)));
        // The first VO leaves spvList null; the second has a null entry ahead of a real one.
        productEsDao.batchUpdateSpv(Arrays.asList(product("spv-null-list", null), withNull));

        // A null spvList is sent as an empty list and clears the stored spvs.
        assertTrue(productEsDao.byId("spv-null-list").getSpvList().isEmpty());
        List<PsSpvVO> spvList = productEsDao.byId("spv-null-entry").getSpvList();
        // The null entry is skipped, leaving only sku-2.
        assertEquals(1, spvList.size());
        assertEquals("sku-2", spvList.get(0).getSkuCode());
    }

    @Test
    public void toMapAndToBeanRules() throws Exception {
        Date time = new Date(1700000000123L);
        PsProductVO course = product("rules-course", "Course");
        // virtualType 2 with beastCourseStatus 1 and combined 3: all three should be stored as
        // given.
        course.setVirtualType(2);
        course.setBeastCourseStatus(1);
        course.setCombined(3);
        PsProductVO plain = product("rules-plain", "Plain");
        // virtualType 5 with beastCourseStatus 1, no combined and one channel entry with a null
        // code.
        plain.setVirtualType(5);
        plain.setBeastCourseStatus(1);
        plain.setChannelProdInfo(Arrays.asList(new PsChnProdTimeCodeInfo(null, time), new PsChnProdTimeCodeInfo("C1", time)));
        save(course, plain);

        Map<String, Object> storedCourse = stored("rules-course");
        assertEquals(2, storedCourse.get("virtualType"));
        assertEquals(1, storedCourse.get("beastCourseStatus"));
        assertEquals(3, storedCourse.get("combined"));
        Map<String, Object> storedPlain = stored("rules-plain");
        // Traced: virtualType 5 is stored as 1, beastCourseStatus is dropped because virtualType
        // is not 2, and the null combined is stored as 0.
        assertEquals(1, storedPlain.get("virtualType"));
        assertFalse(storedPlain.containsKey("beastCourseStatus"));
        assertEquals(0, storedPlain.get("combined"));

        PsProductVO read = productEsDao.byId("rules-plain");
        // On read, the missing expressType becomes 3 and the null-code channel entry is dropped,
        // leaving only C1 with its exact time.
        assertEquals(Integer.valueOf(3), read.getExpressType());
        assertEquals(1, read.getChannelProdInfo().size());
        assertEquals("C1", read.getChannelProdInfo().get(0).getChannelCode());
        assertEquals(time, read.getChannelProdInfo().get(0).getCreateTime());
    }
}
