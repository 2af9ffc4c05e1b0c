/*
 * Generic Elasticsearch DAO: the subclass's EsDaoConfig supplies index, type and id field at
 * construction, and the factory supplies the client. toMap turns a bean into a source map that
 * holds only non-null, non-empty properties; toBean rebuilds beans with BeanUtils, taking the bean
 * class from the subclass's generic argument. Every write reads the document id from that map
 * under the configured field name, and update and index requests get updateTime and updateLong
 * stamped in. Errors from client calls are logged and turn into null results.
 */
package com.ixdeto.es.dao.core;

import com.ixdeto.es.annotation.EsDaoConfig;
import com.ixdeto.es.spring.ElasticsearchClientFactory;
import com.ixdeto.scm.es.PsUpdateVO;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.delete.DeleteRequest;
import org.elasticsearch.action.delete.DeleteResponse;
import org.elasticsearch.action.get.GetRequest;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.action.update.UpdateResponse;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.rest.RestStatus;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationUtils;

import pers.richard.ormybatis.domain.core.AbstractDomain;

public class AbstractEsDao<T extends PsUpdateVO> {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Target index: the annotation's value, or the factory default when that value is blank.
     */
    protected String index;

    protected String type;

    /**
     * Name of the source-map key (bean property) whose value is used as the document id, e.g.
     * brandId, not an id value.
     */
    protected String id;

    protected RestHighLevelClient client = null;

    static {
        // Registered in the shared ConvertUtils registry, so BeanUtils.populate in toBean and
        // toListBean yields BigDecimal.ZERO instead of failing on an unconvertible BigDecimal
        // value.
        ConvertUtils.register(new BigDecimalConverter(BigDecimal.ZERO), BigDecimal.class);
    }

    public AbstractEsDao(ElasticsearchClientFactory elasticsearchClientFactory) {
        // findAnnotation also searches superclasses, so the subclass's EsDaoConfig is found here
        // even though this runs in the base constructor.
        Annotation annotation = AnnotationUtils.findAnnotation(getClass(), EsDaoConfig.class);
        index = (String) AnnotationUtils.getValue(annotation, "index");
        id = (String) AnnotationUtils.getValue(annotation, "id");
        if (StringUtils.isBlank(index)) {
            index = elasticsearchClientFactory.getIndex();
        }
        type = (String) AnnotationUtils.getValue(annotation, "type");

        client = elasticsearchClientFactory.createClient();
    }

    public T byId(String id) {
        // A blank id, a failed call and a missing document all return null; insertOrUpdate treats
        // that null as not stored yet.
        if (StringUtils.isBlank(id)) {
            return null;
        }
        GetRequest getRequest = new GetRequest(index, type, id);
        GetResponse responseGet = null;
        try {
            responseGet = client.get(getRequest);
        } catch (Exception e) {
            log.error("error id:{}", id);
            log.error("es error:", e);
            return null;
        }
        Map<String, Object> sourceMap = responseGet.getSourceAsMap();
        if (MapUtils.isEmpty(sourceMap)) {
            return null;
        }
        return toBean(sourceMap);
    }

    /**
     * Replaces the whole stored document with the bean's non-empty properties plus the timestamps,
     * so any field absent from toMap is removed rather than kept.
     */
    public IndexResponse insertOrUpdateOld(T vo) {
        Map<String, Object> sourceMap = toMap(vo);
        // MapUtils.getString stringifies the value, e.g. a Long brandId 42 becomes "42"; a null id
        // property was dropped by toMap, which leaves id null.
        String id = MapUtils.getString(sourceMap, this.id);
        IndexRequest indexRequest = getIndexRequest(id, sourceMap);
        IndexResponse indexResponse = null;
        try {
            indexResponse = client.index(indexRequest);
        } catch (Exception e) {
            log.error("es_error:", e);
        }
        return indexResponse;
    }

    /**
     * Each item costs one get round trip before the bulk call. Existing documents get a partial
     * update, so fields left out by toMap keep their stored values; new ones are upserted whole.
     * A failed lookup also reads as new, and the upsert then still updates in part.
     */
    public BulkResponse insertOrUpdate(Collection<T> list) {
        // Null or empty input returns null without contacting the cluster.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        BulkRequest bulkRequest = new BulkRequest();
        for (T t : list) {
            Map<String, Object> sourceMap = toMap(t);
            String id = MapUtils.getString(sourceMap, this.id);
            // byId runs before the bulk request is sent, so it sees the state before this batch;
            // two items with the same id that is not yet stored both get docAsUpsert true.
            UpdateRequest updateRequest = getUpdateRequest(id, sourceMap).docAsUpsert(byId(id) == null);
            bulkRequest.add(updateRequest);
        }
        BulkResponse bulkResponse = null;
        try {
            bulkResponse = client.bulk(bulkRequest);
            // Item-level failures don't throw; they are only logged, and the response is still
            // returned for per-item inspection.
            if (bulkResponse.hasFailures()) {
                log.error("es_fail:" + bulkResponse.buildFailureMessage());
            }
        } catch (Exception e) {
            log.error("es_error:", e);
        }
        return bulkResponse;
    }

    /**
     * Partial update of an existing document; only non-null, non-empty properties are sent, so a
     * field cannot be cleared by setting it to null.
     */
    public UpdateResponse update(T vo) {
        Map<String, Object> sourceMap = toMap(vo);
        String id = MapUtils.getString(sourceMap, this.id);
        UpdateRequest updateRequest = getUpdateRequest(id, sourceMap);
        UpdateResponse updateResponse = null;
        try {
            updateResponse = client.update(updateRequest);
            if(!updateResponse.status().equals(RestStatus.OK)) log.error("es_fail:" + updateResponse.status().toString());
        } catch (Exception e) {
            log.error("es_error:",e);
        }
        return updateResponse;
    }

    /**
     * Unlike insertOrUpdate, there is no lookup and no upsert: items whose document does not exist
     * fail inside the bulk response.
     */
    public BulkResponse update(Collection<T> list) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        BulkRequest bulkRequest = new BulkRequest();
        for (T t : list) {
            Map<String, Object> sourceMap = toMap(t);
            String id = MapUtils.getString(sourceMap, this.id);
            UpdateRequest ur = getUpdateRequest(id, sourceMap);
            bulkRequest.add(ur);
        }
        BulkResponse bulkResponse = null;
        try {
            bulkResponse = client.bulk(bulkRequest);
            if (bulkResponse.hasFailures()) {
                log.error("es_fail:" + bulkResponse.buildFailureMessage());
            }
        } catch (Exception e) {
            log.error("es_error:", e);
        }
        return bulkResponse;
    }

    /**
     * A status other than OK, e.g. NOT_FOUND for an absent id, is only logged.
     */
    public DeleteResponse delete(String id) {
        DeleteRequest deleteRequest = getDeleteRequest(id);
        DeleteResponse deleteResponse = null;
        try {
            deleteResponse = client.delete(deleteRequest);
            if(!deleteResponse.status().equals(RestStatus.OK)) log.error("es_fail:" + deleteResponse.status().toString());
        } catch (Exception e) {
            log.error("es_error:",e);
        }
        return deleteResponse;
    }

    public BulkResponse delete(List<String> list) {
        if(CollectionUtils.isEmpty(list)) return null;
        BulkRequest bulkRequest = new BulkRequest();
        for (String id : list) {
            DeleteRequest deleteRequest = getDeleteRequest(id);
            bulkRequest.add(deleteRequest);
        }
        BulkResponse bulkResponse = null;
        try {
            bulkResponse = client.bulk(bulkRequest);
            if(bulkResponse.hasFailures()) {
                log.error("es_fail:" + bulkResponse.buildFailureMessage());
            }
        } catch (Exception e) {
            log.error("es_error:",e);
        }
        return bulkResponse;
    }

    /**
     * The generic argument needs a public no-arg constructor; BeanUtils.populate ignores keys that
     * have no matching writable property.
     */
    public T toBean(Map<String, Object> sourceMap) {
        if (MapUtils.isEmpty(sourceMap)) {
            return null;
        }
        T vo = null;
        try {
            vo = getClz().newInstance();
            BeanUtils.populate(vo, sourceMap);
        } catch (Exception e) {
            // If populate throws part way, the partly filled bean is still returned; only a failed
            // instantiation yields null.
            log.error(null, e);
        }
        return vo;
    }

    /**
     * Example: brandId 7, name null and tags empty give {brandId=7}; this pruning keeps update and
     * upsert from overwriting stored fields.
     */
    public Map<String, Object> toMap(T t) {
        Map<String, Object> map = new HashMap<>();
        try {
            // Properties come from the generic argument class, not from t's runtime class, so
            // properties found only on a subclass are not sent.
            PropertyDescriptor[] propertyDescriptors = Introspector.getBeanInfo(getClz()).getPropertyDescriptors();
            for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
                String propertyName = propertyDescriptor.getName();
                if (!"class".equals(propertyName)) {
                    Method readMethod = propertyDescriptor.getReadMethod();
                    // Any exception here, such as a property with no getter, stops the loop; the
                    // map gathered so far is still returned.
                    Object result = readMethod.invoke(t);
                    if (result != null &&
                            (!(result instanceof Collection) || !CollectionUtils.isEmpty((Collection) result)) &&
                            (!(result instanceof Map) || !MapUtils.isEmpty((Map) result))) {
                        map.put(propertyName, result);
                    }
                }
            }
        } catch (Exception e) {
            log.error(null, e);
        }
        return map;
    }

    /**
     * 修饰一个更新的es请求
     */
    protected UpdateRequest getUpdateRequest(String id, Map sourceMap) {
        // Both fields share one instant: updateTime as local-time text to the second, updateLong
        // as epoch milliseconds. The caller's map is modified in place.
        DateTime now = DateTime.now();
        sourceMap.put("updateTime", now.toString("yyyy-MM-dd HH:mm:ss"));
        sourceMap.put("updateLong", now.getMillis());
        return new UpdateRequest(index, type, id).doc(sourceMap);
    }

    /**
     * 修饰一个全量的es请求对象
     */
    protected IndexRequest getIndexRequest(String id, Map sourceMap) {
        // Same timestamps as getUpdateRequest, but the map becomes the full document source
        // instead of a partial doc.
        DateTime now = DateTime.now();
        sourceMap.put("updateTime", now.toString("yyyy-MM-dd HH:mm:ss"));
        sourceMap.put("updateLong", now.getMillis());
        return new IndexRequest(index, type, id).source(sourceMap);
    }

    /**
     * 修饰一个删除的es请求
     */
    protected DeleteRequest getDeleteRequest(String id) {
        return new DeleteRequest(index, type, id);
    }

    /**
     * Turns a list of maps, such as a nested list from a source map, into beans of clz; null gives
     * the immutable EMPTY_LIST, a non-list gives an empty new list.
     */
    public List toListBean(Object listMapObj, Class clz) {
        if (listMapObj == null) {
            return Collections.EMPTY_LIST;
        }
        List result = new ArrayList();
        if (listMapObj instanceof List) {
            List<Map> listMap = (List) listMapObj;
            for (Map map : listMap) {
                try {
                    Object o = clz.newInstance();
                    BeanUtils.populate(o, map);
                    result.add(o);
                } catch (Exception e) {
                    // A map that fails to populate is logged and left out, so the result can be
                    // shorter than the input.
                    log.error(null, e);
                }
            }
        }
        return result;
    }

    public List toListBean(Map sourceMap, String key, Class clz) {
        // A missing key defaults to an empty list; a present value must be a Collection, and a
        // non-List collection yields an empty result.
        Collection list = (Collection) MapUtils.getObject(sourceMap, key, Collections.EMPTY_LIST);
        if (CollectionUtils.isEmpty(list)) {
            return Collections.EMPTY_LIST;
        }
        List listBean = new ArrayList<>();
        if (list instanceof List) {
            List<Map> listMap = (List) list;
            for (Map map : listMap) {
                try {
                    Object o = clz.newInstance();
                    BeanUtils.populate(o, map);
                    listBean.add(o);
                } catch (Exception e) {
                    log.error(null, e);
                }
            }
        }
        return listBean;
    }

    /**
     * Inverse of toListBean for writing nested lists: null stays null, and elements that are not
     * AbstractDomain are dropped, not converted.
     */
    public List<Map> toListMap(List listBean) {
        if (listBean == null) {
            return null;
        }
        List<Map> result = new ArrayList();
        if (CollectionUtils.isNotEmpty(listBean)) {
            for (Object obj : listBean) {
                if (obj instanceof AbstractDomain) {
                    AbstractDomain abstractDomain = (AbstractDomain) obj;
                    result.add(abstractDomain.toMap());
                }
            }
        }
        return result;
    }

    /**
     * Reads T from the direct superclass's type argument, so a DAO must itself extend
     * AbstractEsDao with a concrete class, as BrandEsDao does with PsUpBrandVO.
     */
    private Class<T> getClz() {
        Type superclass = getClass().getGenericSuperclass();
        Type[] typeArguments = ((ParameterizedType) superclass).getActualTypeArguments();
        return (Class<T>) typeArguments[0];
    }
}
