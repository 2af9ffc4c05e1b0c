/*
 * Each test writes brands with their own brandIds to the shared index and reads them back with
 * byId, which finds a brand by brandId. Single-document calls are checked by the response status,
 * list calls by hasFailures, and a missing document by a null result.
 */
package com.ixdeto.es.dao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixdeto.es.EsDaoTestBase;
import com.ixdeto.es.dao.BrandEsDao;
import com.ixdeto.scm.es.PsUpBrandVO;

import java.util.Arrays;
import java.util.Collections;

import org.elasticsearch.rest.RestStatus;
import org.junit.Before;
import org.junit.Test;

/**
 * AbstractEsDao's own operations, through BrandEsDao and its BeanUtils mapping.
 */
public class AbstractEsDaoTest extends EsDaoTestBase {

    private BrandEsDao brandEsDao;

    @Before
    public void setUp() {
        brandEsDao = context.getBean(BrandEsDao.class);
    }

    private static PsUpBrandVO brand(String brandId, String name) {
        PsUpBrandVO brand = new PsUpBrandVO();
        brand.setBrandId(brandId);
        brand.setName(name);
        return brand;
    }

    @Test
    public void byIdMapsAStoredDocumentAndGivesNullForMissingAndBlankIds() {
        brandEsDao.insertOrUpdate(Collections.singletonList(brand("by-id", "Acme")));

        PsUpBrandVO read = brandEsDao.byId("by-id");
        assertEquals("by-id", read.getBrandId());
        assertEquals("Acme", read.getName());
        assertNull(brandEsDao.byId("no-such-brand"));
        // A blank id of one space also gives null.
        assertNull(brandEsDao.byId(" "));
    }

    @Test
    public void insertOrUpdateIndexesNewDocumentsAndUpdatesExistingOnesInPart() {
        long before = System.currentTimeMillis();
        assertFalse(brandEsDao.insertOrUpdate(Collections.singletonList(brand("upsert-1", "Old"))).hasFailures());
        PsUpBrandVO stored = brandEsDao.byId("upsert-1");
        // The first write stamps updateTime as digits in the yyyy-MM-dd HH:mm:ss shape, with a
        // space between date and time.
        assertTrue(stored.getUpdateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        long updateLong = Long.parseLong(stored.getUpdateLong());
        // updateLong holds epoch milliseconds taken during the call, so it falls between the time
        // before and after.
        assertTrue(updateLong >= before && updateLong <= System.currentTimeMillis());

        // upsert-1 exists, so only its set fields are sent and the null name leaves "Old";
        // upsert-2 is new and indexed whole.
        brandEsDao.insertOrUpdate(Arrays.asList(brand("upsert-1", null), brand("upsert-2", "New")));
        assertEquals("Old", brandEsDao.byId("upsert-1").getName());
        assertEquals("New", brandEsDao.byId("upsert-2").getName());
    }

    @Test
    public void insertOrUpdateUpdatesInPartWhenTheLookupFails() throws Exception {
        brandEsDao.insertOrUpdate(Collections.singletonList(brand("lookup-fails", "Kept")));

        // With reads blocked the lookup fails, yet the write is still a partial update, so the
        // stored name is kept.
        withReadsBlocked(() -> brandEsDao.insertOrUpdate(Collections.singletonList(brand("lookup-fails", null))));

        assertEquals("Kept", brandEsDao.byId("lookup-fails").getName());
    }

    @Test
    public void updateChangesOneOrManyDocumentsAndGivesNullForAMissingOne() {
        brandEsDao.insertOrUpdate(Arrays.asList(brand("update-1", "A"), brand("update-2", "B")));

        // A single update returns the server's response with status OK, while a list update
        // returns a bulk response.
        assertEquals(RestStatus.OK, brandEsDao.update(brand("update-1", "A2")).status());
        assertEquals("A2", brandEsDao.byId("update-1").getName());
        assertFalse(brandEsDao.update(Arrays.asList(brand("update-1", "A3"), brand("update-2", "B3"))).hasFailures());
        assertEquals("A3", brandEsDao.byId("update-1").getName());
        assertEquals("B3", brandEsDao.byId("update-2").getName());
        // Updating a document that does not exist gives null instead of throwing.
        assertNull(brandEsDao.update(brand("update-missing", "C")));
    }

    @Test
    public void deleteRemovesOneOrManyDocuments() {
        brandEsDao.insertOrUpdate(Arrays.asList(brand("delete-1", "A"), brand("delete-2", "B"), brand("delete-3", "C")));

        assertEquals(RestStatus.OK, brandEsDao.delete("delete-1").status());
        assertNull(brandEsDao.byId("delete-1"));
        // A list of ids is deleted in one bulk call.
        assertFalse(brandEsDao.delete(Arrays.asList("delete-2", "delete-3")).hasFailures());
        assertNull(brandEsDao.byId("delete-2"));
        assertNull(brandEsDao.byId("delete-3"));
    }

    @Test
    public void insertOrUpdateOldStoresAndThenReplacesTheWholeDocument() {
        // The first call creates the document, so the status is CREATED.
        assertEquals(RestStatus.CREATED, brandEsDao.insertOrUpdateOld(brand("old-1", "First")).status());
        assertEquals("First", brandEsDao.byId("old-1").getName());

        // The second call replaces the whole document, so the null name leaves no name at all,
        // unlike insertOrUpdate.
        assertEquals(RestStatus.OK, brandEsDao.insertOrUpdateOld(brand("old-1", null)).status());
        PsUpBrandVO replaced = brandEsDao.byId("old-1");
        assertEquals("old-1", replaced.getBrandId());
        assertNull(replaced.getName());
    }
}
