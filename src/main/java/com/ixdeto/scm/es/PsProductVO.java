/*
 * Product document that ProductEsDao writes and reads, carrying PsUpdateVO's update stamps. Its
 * batch update methods each write only their own group of these fields and leave the rest stored
 * as they were, which ProductEsDaoTest checks by reading back an unchanged name. Nested lists of
 * the other VOs are stored as lists of maps inside the one document.
 */
package com.ixdeto.scm.es;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class PsProductVO extends PsUpdateVO {

    /**
     * Document id: byId looks a product up by this value, and a save with an id already stored
     * updates that document in part.
     */
    private String id;

    private String code;

    /**
     * ProductEsDaoTest expects 3 to be stored as given and a null value to be stored as 0.
     */
    private Integer combined;

    private BigDecimal listPrice;

    private BigDecimal originalPrice;

    private String listPriceSkuCode;

    private String listPriceSpvId;

    private List<BigDecimal> listPriceList;

    private Integer allowVipDiscount;

    private Integer allowBdDiscount;

    private Integer allowCampaign;

    private Integer allowCoupon;

    private Integer allowNoteCard;

    private String picList;

    private String picDetailMul;

    /**
     * A product saved without one reads back through byId with 3.
     */
    private Integer expressType;

    private String name;

    private String nameCn;

    private String skuCategoryDesc;

    private Long categoryId;

    private String categoryCode;

    private String description;

    private Date primaryUpdateTime;

    private Long primaryUpdateLong;

    private Integer crossBorderFlag;

    private Integer isJit;

    private Integer canCustomize;

    private Integer whetherLogistics;

    private List<String> skuCodes;

    private List<String> smallIconList;

    private List<String> largeIconList;

    private List<String> detailNumList;

    /**
     * The calendar-sale update replaces this whole list: stored [C1] becomes [C2], not [C1, C2].
     */
    private List<String> onShelfChnCodes;

    private List<String> onShelfChnCodesOnLine;

    private List<String> frontCategories;

    private List<String> secondFrontCategories;

    private List<String> stocks;

    private List<String> stocksOnLine;

    private List<PsChnProdSaleSku> chnCanSaleSKu;

    private List<PsChnProdSaleSku> chnCanSeeSKu;

    private List<PsChnProdSaleSku> chnCanSaleSKuOnLine;

    private List<PsChnProdSaleSku> chnCanSeeSKuOnLine;

    /**
     * When read through byId, an entry with a null channel code is left out; createTime survives
     * to the millisecond.
     */
    private List<PsChnProdTimeCodeInfo> channelProdInfo;

    private List<String> labels;

    private List<PsCampaignVO> campaignList;

    /**
     * Null entries are dropped; an entry's null fields are not stored, so a null price leaves no
     * price key.
     */
    private List<PsSpvVO> spvList;

    private Integer isDiscount;

    private String video;

    private String videoCover;

    private String giftRecommendImg;

    private String giftRecommendReason;

    private Integer displayInProdDetail;

    private Integer displayInCombinedArea;

    private List<PsSkuAttributeVO> skuAttributeList;

    private List<PsAttributeVO> attributeList;

    private List<Long> backCategoryIds;

    private List<String> skuNameCnList;

    private Integer integratedPoint;

    private List<String> barcodes;

    private String detailBigimgSeq;

    private String detailBigimgUrl;

    private String bu;

    private String newBu;

    private Long newBuId;

    private String brand;

    private List<String> activityPage;

    /**
     * ProductEsDaoTest expects 2 to be stored as given and 5 to be stored as 1.
     */
    private Integer virtualType;

    private Date beastCourserReserveStartTime;

    /**
     * Stored alongside virtualType 2, but left out of the stored document when virtualType is 5.
     */
    private Integer beastCourseStatus;

    private Date beastCourserSessionStartTime;

    private Integer sellOnLine;

    private Integer isWechatGift;

    private List<PsCommissionVO> psCommissionList;

    private Integer commissionFlag;

    private String listDisplayVideo;

    private BigDecimal returnFundProportion;

    private BigDecimal useFundProportion;

    private String customPrintTemplate;

    private Integer isVipDiscountWhiteProd;

    private Integer isMatchProd;

    private Integer hasDeliveryDate;

    private Integer combination;
}
