/*
 * Converts products to and from Elasticsearch source maps and writes them in bulk through the
 * inherited client. batchSave builds each product's full source with toMap, puts spv maps from
 * SpvEsDao in its spvList, and sends one update per product that upserts when the id is not found.
 * Each batchUpdate method first looks the product up with byId, logs and skips products it cannot
 * find, and sends a partial document with only one group of fields: channels, sku and category,
 * brand, labels, spv and price, stock, or campaigns. Every batch method returns at once on null or
 * empty input and otherwise sends all its updates in a single EsUtil.bulk call. toBean reverses
 * toMap for reads, parsing numbers from their string form into BigDecimal and nested maps into
 * beans.
 */
package com.ixdeto.es.dao;

import com.ixdeto.es.annotation.EsDaoConfig;
import com.ixdeto.es.dao.core.AbstractEsDao;
import com.ixdeto.es.spring.ElasticsearchClientFactory;
import com.ixdeto.scm.es.PsAttributeVO;
import com.ixdeto.scm.es.PsChnProdSaleSku;
import com.ixdeto.scm.es.PsChnProdTimeCodeInfo;
import com.ixdeto.scm.es.PsProductVO;
import com.ixdeto.scm.es.PsSkuAttributeVO;
import com.ixdeto.scm.es.PsSpvVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.update.UpdateRequest;
import org.joda.time.format.DateTimeFormat;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The annotation gives the document type and the source key that holds the id; batchSave reads the
 * id from that key in the map toMap builds, where the product id is also copied to prodId.
 */
@EsDaoConfig(id = "id", type = "pubprod")
public class ProductEsDao extends AbstractEsDao<PsProductVO> {

	/**
	 * Used only by toSpvListMap, so spv entries stored inside a product have the same shape as the
	 * standalone spv documents.
	 */
	@Resource
	private SpvEsDao spvEsDao;

	/**
	 * The factory goes straight to the base class; every bulk call in this class uses the
	 * inherited client.
	 */
	@Autowired
	public ProductEsDao(ElasticsearchClientFactory elasticsearchClientFactory) {
		super(elasticsearchClientFactory);
	}

	/**
	 * Writes the whole source of each product, so any field toMap emits as null is stored as null,
	 * unlike the batchUpdate methods, which send only the fields they own.
	 */
	public void batchSave(List<PsProductVO> list) {
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		BulkRequest bulkRequest = new BulkRequest();
		for (PsProductVO vo : list) {
			Map<String, Object> sourceMap = toMap(vo);
			// Replaces the spvList that toMap built with the generic toListMap, so saved spv
			// entries use SpvEsDao's mapping; a null spv list is saved as an empty list.
			sourceMap.put("spvList", toSpvListMap(vo.getSpvList()));
			// MapUtils.getString gives the value's string form, or null when the key is absent.
			String id = MapUtils.getString(sourceMap, super.id);
			// One lookup per product decides between an upsert for a new document and an update for
			// an existing one, so a large list costs one read per item before the bulk call. A failed
			// lookup also gives null, so the upsert keeps the stored fields this map leaves out.
			UpdateRequest updateRequest = getUpdateRequest(id, sourceMap).docAsUpsert(byId(id) == null);
			bulkRequest.add(updateRequest);
		}
		// 批量更新
		EsUtil.bulk(super.client, bulkRequest, "ProductEsDao.batchSave.List<PsProductVO>", null);
	}

	// 更新渠道相关字段
	public void batchUpdateCalSaleProd(List<PsProductVO> list) {
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		BulkRequest bulkRequest = new BulkRequest();

		for (PsProductVO vo : list) {
			// One read per product happens before the bulk call, so a list of n products costs n
			// lookups plus one bulk request.
			if (byId(vo.getId() + "") == null) {
				log.warn("productId:{} ES没有查到", vo.getId());
				continue;
			}

			Map<String, Object> sourceMap = new HashMap<>();
			// These fields are written even when null, so a null here clears the stored value,
			// while the guarded fields below keep their stored value when the VO leaves them null.
			sourceMap.put("onShelfChnCodes", vo.getOnShelfChnCodes());
			sourceMap.put("onShelfChnCodesOnLine", vo.getOnShelfChnCodesOnLine());
			sourceMap.put("chnCanSaleSKu", toListMap(vo.getChnCanSaleSKu())); // 销售的sku
			sourceMap.put("chnCanSeeSKu", toListMap(vo.getChnCanSeeSKu()));
			sourceMap.put("chnCanSaleSKuOnLine", toListMap(vo.getChnCanSaleSKuOnLine())); // 销售的sku
			sourceMap.put("chnCanSeeSKuOnLine", toListMap(vo.getChnCanSeeSKuOnLine()));
			if (vo.getListPrice() != null) {
				// Stored as a double, e.g. BigDecimal 19.90 becomes 19.9, which toBean reads back
				// as BigDecimal 19.9, losing the trailing zero.
				sourceMap.put("listPrice", vo.getListPrice().doubleValue());
			}
			if (vo.getListPriceSkuCode() != null) {
				sourceMap.put("listPriceSkuCode", vo.getListPriceSkuCode());
			}
			if (vo.getListPriceSpvId() != null) {
				sourceMap.put("listPriceSpvId", vo.getListPriceSpvId());
			}
			sourceMap.put("listPriceList", vo.getListPriceList());
			// Put as the BigDecimal itself and even when null, so a null original price clears the
			// stored one.
			sourceMap.put("originalPrice", vo.getOriginalPrice());
			if (vo.getStocks() != null) {
				sourceMap.put("stocks", vo.getStocks());
			}
			// An empty online stock list is not sent and the stored one stays, whereas stocks
			// above is sent for any non-null list, empty included.
			if (CollectionUtils.isNotEmpty(vo.getStocksOnLine())) {
				sourceMap.put("stocksOnLine", vo.getStocksOnLine());
			}
			if (vo.getActivityPage() != null) {
				sourceMap.put("activityPage", vo.getActivityPage());
			}
			if (vo.getPrimaryUpdateTime() != null) {
				sourceMap.put("primaryUpdateTime", vo.getPrimaryUpdateTime());
			}
			if (vo.getPrimaryUpdateLong() != null) {
				sourceMap.put("primaryUpdateLong", vo.getPrimaryUpdateLong());
			}
			List<PsChnProdTimeCodeInfo> channelProdInfo = vo.getChannelProdInfo();
			// Only a non-empty list is sent, so an empty or null one leaves the stored channel
			// timing untouched.
			if (CollectionUtils.isNotEmpty(channelProdInfo)) {
				sourceMap.put("channelProdInfo", toListMap(channelProdInfo));
			}
			UpdateRequest updateRequest = getUpdateRequest(vo.getId() + "", sourceMap);
			bulkRequest.add(updateRequest);
		}
		// 批量更新
		EsUtil.bulk(super.client, bulkRequest, "ProductEsDao.batchUpdateCalSaleProd.List<PsProductVO>", null);
	}

	/**
	 * Refreshes skuCodes and the category pair; all three are sent even when null, so a null
	 * clears the stored field.
	 */
	public void batchUpdateSku(List<PsProductVO> list) {
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		BulkRequest bulkRequest = new BulkRequest();

		for (PsProductVO vo : list) {
			if (byId(vo.getId() + "") == null) {
				log.warn("productId:{} ES没有查到", vo.getId());
				continue;
			}

			Map<String, Object> sourceMap = new HashMap<>();
			sourceMap.put("skuCodes", vo.getSkuCodes());
			sourceMap.put("categoryId", vo.getCategoryId());
			sourceMap.put("categoryCode", vo.getCategoryCode());
			UpdateRequest updateRequest = getUpdateRequest(vo.getId() + "", sourceMap);
			bulkRequest.add(updateRequest);
		}
		// 批量更新
		EsUtil.bulk(super.client, bulkRequest, "ProductEsDao.batchUpdateSku.List<PsProductVO>", null);
	}

	/**
	 * Sends only the brand field, null included, for products that already exist.
	 */
	public void batchUpdateBrand(List<PsProductVO> list) {
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		BulkRequest bulkRequest = new BulkRequest();

		for (PsProductVO vo : list) {
			if (byId(vo.getId() + "") == null) {
				log.warn("productId:{} ES没有查到", vo.getId());
				continue;
			}

			Map<String, Object> sourceMap = new HashMap<>();
			sourceMap.put("brand", vo.getBrand());
			UpdateRequest updateRequest = getUpdateRequest(vo.getId() + "", sourceMap);
			bulkRequest.add(updateRequest);
		}
		// 批量更新
		EsUtil.bulk(super.client, bulkRequest, "ProductEsDao.batchUpdateBrand.List<PsProductVO>", null);
	}

	/**
	 * Sends only the labels list; a null list clears the stored labels.
	 */
	public void batchUpdateLabel(List<PsProductVO> list) {
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		BulkRequest bulkRequest = new BulkRequest();

		for (PsProductVO vo : list) {
			if (byId(vo.getId() + "") == null) {
				log.warn("productId:{} ES没有查到", vo.getId());
				continue;
			}

			Map<String, Object> sourceMap = new HashMap<>();
			sourceMap.put("labels", vo.getLabels());
			UpdateRequest updateRequest = getUpdateRequest(vo.getId() + "", sourceMap);
			bulkRequest.add(updateRequest);
		}
		// 批量更新
		EsUtil.bulk(super.client, bulkRequest, "ProductEsDao.batchUpdateLabel.List<PsProductVO>", null);
	}

	// spv，规格,价格
	public void batchUpdateSpv(List<PsProductVO> list) {
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		BulkRequest bulkRequest = new BulkRequest();
		for (PsProductVO vo : list) {

			if (byId(vo.getId() + "") == null) {
				log.warn("productId:{} ES没有查到", vo.getId());
				continue;
			}

			Map<String, Object> sourceMap = new HashMap<>();
			if (vo.getListPrice() != null) {
				sourceMap.put("listPrice", vo.getListPrice().doubleValue());
			}
			if (vo.getListPriceSkuCode() != null) {
				sourceMap.put("listPriceSkuCode", vo.getListPriceSkuCode());
			}
			if (vo.getListPriceSpvId() != null) {
				sourceMap.put("listPriceSpvId", vo.getListPriceSpvId());
			}
			sourceMap.put("listPriceList", vo.getListPriceList());
			sourceMap.put("originalPrice", vo.getOriginalPrice());

			// toSpvListMap turns a null list into an empty one, so this always replaces the stored
			// spv entries, clearing them when the VO has none.
			sourceMap.put("spvList", toSpvListMap(vo.getSpvList()));
			UpdateRequest updateRequest = getUpdateRequest(vo.getId() + "", sourceMap);
			bulkRequest.add(updateRequest);
		}
		// 批量更新
		EsUtil.bulk(super.client, bulkRequest, "ProductEsDao.batchUpdateSpv.List<PsProductVO>", null);

	}

	/**
	 * A null spv list gives an empty one and null entries are skipped; each spv is mapped through
	 * spvEsDao so it is stored in the same shape as the spv documents.
	 */
	private List<Map> toSpvListMap(List<PsSpvVO> spvList) {
		List<Map> spvListMap = new ArrayList<>();
		for (PsSpvVO spvVO : CollectionUtils.emptyIfNull(spvList)) {
			if (spvVO == null) {
				continue;
			}
			spvListMap.add(spvEsDao.toMap(spvVO));
		}
		return spvListMap;
	}

	/**
	 * Unlike batchUpdateCalSaleProd, stocks is sent here without a null check, so a null stock
	 * list clears the stored stock.
	 */
	public void batchUpdateStocks(List<PsProductVO> list) {
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		BulkRequest bulkRequest = new BulkRequest();
		for (PsProductVO vo : list) {

			if (byId(vo.getId() + "") == null) {
				log.warn("productId:{} ES没有查到", vo.getId());
				continue;
			}

			Map<String, Object> sourceMap = new HashMap<>();
			sourceMap.put("stocks", vo.getStocks());
			if (CollectionUtils.isNotEmpty(vo.getStocksOnLine())) {
				sourceMap.put("stocksOnLine", vo.getStocksOnLine());
			}
			if (vo.getListPrice() != null) {
				sourceMap.put("listPrice", vo.getListPrice().doubleValue());
			}
			if (vo.getListPriceSkuCode() != null) {
				sourceMap.put("listPriceSkuCode", vo.getListPriceSkuCode());
			}
			if (vo.getListPriceSpvId() != null) {
				sourceMap.put("listPriceSpvId", vo.getListPriceSpvId());
			}
			sourceMap.put("originalPrice", vo.getOriginalPrice());
			sourceMap.put("listPriceList", vo.getListPriceList());
			UpdateRequest updateRequest = getUpdateRequest(vo.getId() + "", sourceMap);
			bulkRequest.add(updateRequest);
		}
		// 批量更新
		EsUtil.bulk(super.client, bulkRequest, "ProductEsDao.batchUpdateStocks.List<PsProductVO>", null);
	}

	/**
	 * Replaces the campaign list of existing products only.
	 */
	public void batchUpdateCampaign(List<PsProductVO> list) {
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		BulkRequest bulkRequest = new BulkRequest();
		for (PsProductVO vo : list) {

			if (byId(vo.getId() + "") == null) {
				log.warn("productId:{} ES没有查到", vo.getId());
				continue;
			}

			Map<String, Object> sourceMap = new HashMap<>();
			// A product with a null campaign list is skipped after its lookup, leaving stored
			// campaigns intact; an empty list is sent and clears them.
			if (vo.getCampaignList() == null) {
				continue;
			}
			List<Map> campaignList = toListMap(vo.getCampaignList());
			sourceMap.put("campaignList", campaignList);
			UpdateRequest updateRequest = getUpdateRequest(vo.getId() + "", sourceMap);
			bulkRequest.add(updateRequest);
		}
		// 批量更新
		EsUtil.bulk(super.client, bulkRequest, "ProductEsDao.batchUpdateCampaign.List<PsProductVO>", null);
	}

	/**
	 * Returns null for a null or empty map, so callers get null both for a missing document and
	 * for an empty source.
	 */
	@Override
	public PsProductVO toBean(Map<String, Object> sourceMap) {
		if (MapUtils.isEmpty(sourceMap)) {
			return null;
		}
		PsProductVO productEsVO = new PsProductVO();
		productEsVO.setId(MapUtils.getString(sourceMap, "id"));
		productEsVO.setCode(MapUtils.getString(sourceMap, "code"));
		// Numbers are read through their string form, e.g. a stored double 19.9 gives "19.9" and
		// then BigDecimal 19.9; a blank or absent value leaves the price null.
		String listPrice = MapUtils.getString(sourceMap, "listPrice");
		if (StringUtils.isNotBlank(listPrice)) {
			productEsVO.setListPrice(new BigDecimal(listPrice));
		}
		productEsVO.setAllowVipDiscount(MapUtils.getInteger(sourceMap, "allowVipDiscount"));
		productEsVO.setAllowBdDiscount(MapUtils.getInteger(sourceMap, "allowBdDiscount"));
		productEsVO.setAllowCampaign(MapUtils.getInteger(sourceMap, "allowCampaign"));
		productEsVO.setAllowCoupon(MapUtils.getInteger(sourceMap, "allowCoupon"));
		productEsVO.setAllowNoteCard(MapUtils.getInteger(sourceMap, "allowNoteCard"));
		productEsVO.setPicList(MapUtils.getString(sourceMap, "picList"));
		productEsVO.setPicDetailMul(MapUtils.getString(sourceMap, "picDetailMul"));
		// Falls back to 3 when the key is absent or its value cannot be read as a number.
		productEsVO.setExpressType(MapUtils.getInteger(sourceMap, "expressType", 3));
		productEsVO.setName(MapUtils.getString(sourceMap, "name"));
		productEsVO.setNameCn(MapUtils.getString(sourceMap, "nameCn"));
		productEsVO.setSkuCategoryDesc(MapUtils.getString(sourceMap, "skuCategoryDesc"));
		// getLongValue gives 0 when the key is absent or not numeric, so a missing category reads
		// as id 0; a missing categoryCode reads as an empty code, not null.
		productEsVO.setCategoryId(MapUtils.getLongValue(sourceMap, "categoryId"));
		productEsVO.setCategoryCode(MapUtils.getString(sourceMap, "categoryCode", ""));

		productEsVO.setHasDeliveryDate(MapUtils.getInteger(sourceMap, "hasDeliveryDate")); // 是否支持预约配送
		productEsVO.setDescription(MapUtils.getString(sourceMap, "description"));
		productEsVO.setCrossBorderFlag(MapUtils.getInteger(sourceMap, "crossBorderFlag"));
		productEsVO.setIsJit(MapUtils.getInteger(sourceMap, "isJit"));
		productEsVO.setCanCustomize(MapUtils.getInteger(sourceMap, "canCustomize"));
		productEsVO.setWhetherLogistics(MapUtils.getInteger(sourceMap, "whetherLogistics"));
		productEsVO.setUpdateTime(MapUtils.getString(sourceMap, "updateTime"));
		productEsVO.setUpdateLong(MapUtils.getString(sourceMap, "updateLong"));
		// These raw casts assume the stored value is a JSON array; any other non-null type throws
		// ClassCastException.
		productEsVO.setSkuCodes((List) sourceMap.get("skuCodes"));
		productEsVO.setSmallIconList((List) sourceMap.get("smallIconList"));
		productEsVO.setLargeIconList((List) sourceMap.get("largeIconList"));
		productEsVO.setDetailNumList((List) sourceMap.get("detailNumList"));
		productEsVO.setOnShelfChnCodes((List) sourceMap.get("onShelfChnCodes"));
		productEsVO.setOnShelfChnCodesOnLine((List) sourceMap.get("onShelfChnCodesOnLine"));
		productEsVO.setFrontCategories((List) sourceMap.get("frontCategories"));
		productEsVO.setSecondFrontCategories((List) sourceMap.get("secondFrontCategories"));
		productEsVO.setStocks((List) sourceMap.get("stocks"));
		productEsVO.setStocksOnLine((List) sourceMap.get("stocksOnLine"));

		productEsVO.setChnCanSaleSKu(toListBean(sourceMap, "chnCanSaleSKu", PsChnProdSaleSku.class)); // 销售的sku
		productEsVO.setChnCanSeeSKu(toListBean(sourceMap, "chnCanSeeSKu", PsChnProdSaleSku.class));
		productEsVO.setChnCanSeeSKuOnLine(toListBean(sourceMap, "chnCanSeeSKuOnLine", PsChnProdSaleSku.class));
		productEsVO.setChnCanSaleSKuOnLine(toListBean(sourceMap, "chnCanSaleSKuOnLine", PsChnProdSaleSku.class)); // 销售的sku

		productEsVO.setLabels((List) sourceMap.get("labels"));
		// Nested maps become beans through the inherited toListBean, the read side of the
		// toListMap calls in toMap.
		productEsVO.setAttributeList(toListBean(sourceMap, "attributeList", PsAttributeVO.class));
		productEsVO.setSpvList(toListBean(sourceMap, "spvList", PsSpvVO.class));
		productEsVO.setSkuAttributeList(toListBean(sourceMap, "skuAttributeList", PsSkuAttributeVO.class));
		productEsVO.setSkuNameCnList((List) sourceMap.get("skuNameCnList"));
		productEsVO.setActivityPage((List) sourceMap.get("activityPage"));
		productEsVO.setPsCommissionList((List) sourceMap.get("psCommissionList"));
		// Read the same way as listPrice, since toMap stores these BigDecimals directly and they
		// come back as numbers or strings.
		String returnFundProportion = MapUtils.getString(sourceMap, "returnFundProportion");
		String useFundProportion = MapUtils.getString(sourceMap, "useFundProportion");
		if (StringUtils.isNotBlank(returnFundProportion)) {
			productEsVO.setReturnFundProportion(new BigDecimal(returnFundProportion));
		}
		if (StringUtils.isNotBlank(useFundProportion)) {
			productEsVO.setUseFundProportion(new BigDecimal(useFundProportion));
		}
		productEsVO.setCommissionFlag(MapUtils.getInteger(sourceMap, "commissionFlag"));
		productEsVO.setListDisplayVideo(MapUtils.getString(sourceMap, "listDisplayVideo"));

		// Rebuilt by hand instead of with toListBean so createTime can be parsed from the stored
		// text.
		Object channelProdInfoObj = sourceMap.get("channelProdInfo");
		if (channelProdInfoObj != null) {
			List<Map> listMap = (List<Map>) channelProdInfoObj;
			if (CollectionUtils.isNotEmpty(listMap)) {
				List<PsChnProdTimeCodeInfo> channelProdInfo = new ArrayList<>();
				for (Map map : listMap) {
					String channelCode = MapUtils.getString(map, "channelCode");
					// Entries without a channel code are dropped, so the result can be shorter
					// than the stored list.
					if (StringUtils.isBlank(channelCode)) {
						continue;
					}
					String createTimeString = MapUtils.getString(map, "createTime");
					Date createTime = null;
					if (StringUtils.isNotBlank(createTimeString)) {
						// The literal Z is matched as text, so the time is parsed in the JVM
						// default zone and then shifted forward eight hours, e.g. T00:00:00.000Z
						// becomes 08:00 of that day; a blank value leaves createTime null.
						createTime = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parseDateTime(createTimeString).plusHours(8).toDate();
					}
					channelProdInfo.add(new PsChnProdTimeCodeInfo(channelCode, createTime));
				}
				productEsVO.setChannelProdInfo(channelProdInfo);
			}
		}

		return productEsVO;
	}

	@Override
	public Map<String, Object> toMap(PsProductVO vo) {
		Map<String, Object> sourceMap = new LinkedHashMap<>();
		sourceMap.put("id", vo.getId());
		sourceMap.put("prodId", vo.getId());
		sourceMap.put("code", vo.getCode());
		// A null combined value is stored as 0, so the field is always numeric.
		sourceMap.put("combined", vo.getCombined() == null ? 0 : vo.getCombined().intValue());
		BigDecimal listPrice = vo.getListPrice();
		BigDecimal originalPrice = vo.getOriginalPrice();
		// Prices go in as doubles and are left out entirely when null, so on a partial update a
		// stored price would stay.
		if (listPrice != null) {
			sourceMap.put("listPrice", listPrice.doubleValue());
		}
		if (originalPrice != null) {
			sourceMap.put("originalPrice", originalPrice.doubleValue());
		}
		if (vo.getListPriceSkuCode() != null) {
			sourceMap.put("listPriceSkuCode", vo.getListPriceSkuCode());
		}
		if (vo.getListPriceSpvId() != null) {
			sourceMap.put("listPriceSpvId", vo.getListPriceSpvId());
		}
		sourceMap.put("listPriceList", vo.getListPriceList());
		sourceMap.put("allowVipDiscount", vo.getAllowVipDiscount());
		sourceMap.put("allowBdDiscount", vo.getAllowBdDiscount());
		sourceMap.put("allowCampaign", vo.getAllowCampaign());
		sourceMap.put("allowCoupon", vo.getAllowCoupon());
		sourceMap.put("allowNoteCard", vo.getAllowNoteCard());
		sourceMap.put("picList", vo.getPicList());
		sourceMap.put("picDetailMul", vo.getPicDetailMul());
		sourceMap.put("expressType", vo.getExpressType());
		sourceMap.put("name", vo.getName());
		sourceMap.put("nameCn", vo.getNameCn());
		// Left out when null, unlike most fields below, which are put even when null.
		if (vo.getSkuCategoryDesc() != null) {
			sourceMap.put("skuCategoryDesc", vo.getSkuCategoryDesc());
		}
		sourceMap.put("categoryId", vo.getCategoryId());
		sourceMap.put("categoryCode", vo.getCategoryCode());
		sourceMap.put("description", vo.getDescription());
		if (vo.getPrimaryUpdateTime() != null) {
			sourceMap.put("primaryUpdateTime", vo.getPrimaryUpdateTime());
		}
		if (vo.getPrimaryUpdateLong() != null) {
			sourceMap.put("primaryUpdateLong", vo.getPrimaryUpdateLong());
		}
		sourceMap.put("crossBorderFlag", vo.getCrossBorderFlag());
		sourceMap.put("isJit", vo.getIsJit());
		sourceMap.put("canCustomize", vo.getCanCustomize());
		sourceMap.put("whetherLogistics", vo.getWhetherLogistics());
		sourceMap.put("skuCodes", vo.getSkuCodes());
		sourceMap.put("smallIconList", vo.getSmallIconList());
		sourceMap.put("largeIconList", vo.getLargeIconList());
		sourceMap.put("detailNumList", vo.getDetailNumList());
		sourceMap.put("onShelfChnCodes", vo.getOnShelfChnCodes());
		sourceMap.put("onShelfChnCodesOnLine", vo.getOnShelfChnCodesOnLine());
		sourceMap.put("frontCategories", vo.getFrontCategories());
		sourceMap.put("secondFrontCategories", vo.getSecondFrontCategories());
		sourceMap.put("stocks", vo.getStocks());
		sourceMap.put("stocksOnLine", vo.getStocksOnLine());

		sourceMap.put("chnCanSaleSKu", toListMap(vo.getChnCanSaleSKu())); // 销售的sku
		sourceMap.put("chnCanSeeSKu", toListMap(vo.getChnCanSeeSKu()));
		sourceMap.put("chnCanSaleSKuOnLine", toListMap(vo.getChnCanSaleSKuOnLine())); // 销售的sku
		sourceMap.put("chnCanSeeSKuOnLine", toListMap(vo.getChnCanSeeSKuOnLine()));
		sourceMap.put("channelProdInfo", toListMap(vo.getChannelProdInfo()));
		sourceMap.put("labels", vo.getLabels());
		sourceMap.put("campaignList", toListMap(vo.getCampaignList()));
		// Uses the generic mapping; batchSave replaces this entry with SpvEsDao's form before
		// sending.
		sourceMap.put("spvList", toListMap(vo.getSpvList()));
		sourceMap.put("isDiscount", vo.getIsDiscount());

		sourceMap.put("video", vo.getVideo());
		sourceMap.put("videoCover", vo.getVideoCover());
		sourceMap.put("giftRecommendImg", vo.getGiftRecommendImg());
		sourceMap.put("giftRecommendReason", vo.getGiftRecommendReason());
		sourceMap.put("displayInProdDetail", vo.getDisplayInProdDetail());
		sourceMap.put("displayInCombinedArea", vo.getDisplayInCombinedArea());

		sourceMap.put("skuAttributeList", toListMap(vo.getSkuAttributeList()));
		sourceMap.put("backCategoryIds", vo.getBackCategoryIds());
		sourceMap.put("skuNameCnList", vo.getSkuNameCnList());
		sourceMap.put("integratedPoint", vo.getIntegratedPoint());
		sourceMap.put("barcodes", vo.getBarcodes());
		sourceMap.put("detailBigimgSeq", vo.getDetailBigimgSeq());
		sourceMap.put("detailBigimgUrl", vo.getDetailBigimgUrl());
		sourceMap.put("bu", vo.getBu());
		sourceMap.put("newBu", vo.getNewBu());
		sourceMap.put("newBuId", vo.getNewBuId());
		sourceMap.put("brand", vo.getBrand());
		sourceMap.put("activityPage", vo.getActivityPage());
		// Any virtualType other than 2, null included, is stored as 1, e.g. 3 becomes 1, and the
		// three course fields are only written for type 2.
		if (vo.getVirtualType() != null && vo.getVirtualType() == 2) {
			sourceMap.put("virtualType", 2);
			sourceMap.put("beastCourserReserveStartTime", vo.getBeastCourserReserveStartTime());
			sourceMap.put("beastCourseStatus", vo.getBeastCourseStatus());
			sourceMap.put("beastCourserSessionStartTime", vo.getBeastCourserSessionStartTime());
		} else {
			sourceMap.put("virtualType", 1);
		}
		sourceMap.put("sellOnLine", vo.getSellOnLine());
		sourceMap.put("isWechatGift", vo.getIsWechatGift());
		sourceMap.put("psCommissionList", toListMap(vo.getPsCommissionList()));
		sourceMap.put("commissionFlag", vo.getCommissionFlag());
		sourceMap.put("listDisplayVideo", vo.getListDisplayVideo());
		sourceMap.put("returnFundProportion", vo.getReturnFundProportion());
		sourceMap.put("useFundProportion", vo.getUseFundProportion());
		sourceMap.put("customPrintTemplate", vo.getCustomPrintTemplate());
		sourceMap.put("isVipDiscountWhiteProd", vo.getIsVipDiscountWhiteProd());
		sourceMap.put("isMatchProd", vo.getIsMatchProd());
		sourceMap.put("hasDeliveryDate", vo.getHasDeliveryDate());
		sourceMap.put("combination", vo.getCombination());
		return sourceMap;
	}

	public static void main(String[] args) {
		String saleStartDateString = "2015-01-01";
		Date saleStartDate = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(saleStartDateString).toDate();
		System.out.println(saleStartDate);
	}
}
