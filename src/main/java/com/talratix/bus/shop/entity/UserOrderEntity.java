/*
 * Plain data holders that Gson fills from an order's JSON: an outer order object with one nested
 * item object and a list of coupons. Each field is bound to its JSON key by @SerializedName, not
 * by the Java field name, so changing an annotation string breaks binding while renaming the field
 * does not. Nothing here validates or computes anything. Getters return what was parsed and
 * setters overwrite it, and no state is shared beyond the fields themselves.
 */
package com.talratix.bus.shop.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson builds instances reflectively. A key missing from the JSON leaves an int field at 0 and a
 * String or object field at null, so a missing value cannot be told apart from a sent zero.
 */
public class UserOrderEntity {
    @SerializedName("id")
    private int id;
    /**
     * Identifier-like fields are plain ints with no range check, so any integer the server sends
     * is stored as is.
     */
    @SerializedName("uid")
    private int uid;
    @SerializedName("from")
    private int from;
    @SerializedName("order_no")
    private String orderNo;
    /**
     * Money values are kept as String, so the text arrives exactly as sent (for example "12.50")
     * and must be parsed before any arithmetic. Compared as strings, "9.00" sorts after "10.00".
     */
    @SerializedName("amount_real")
    private String amountReal;
    @SerializedName("amount_total")
    private String amountTotal;
    @SerializedName("amount_goods")
    private String amountGoods;
    @SerializedName("amount_reduct")
    private String amountReduct;
    @SerializedName("amount_express")
    private String amountExpress;
    @SerializedName("amount_balance")
    private String amountBalance;
    @SerializedName("amount_discount")
    private String amountDiscount;
    @SerializedName("payment_order_no")
    private String paymentOrderNo;
    @SerializedName("payment_type")
    private String paymentType;
    /**
     * Status-like fields have no enum or allowed range here; any integer is accepted and callers
     * decide what each value means.
     */
    @SerializedName("payment_status")
    private int paymentStatus;
    @SerializedName("payment_amount")
    private String paymentAmount;
    @SerializedName("payment_remark")
    private String paymentRemark;
    /**
     * Datetime fields stay as unparsed strings in whatever format the server used, so sorting or
     * comparing them needs parsing first.
     */
    @SerializedName("payment_datetime")
    private String paymentDatetime;
    @SerializedName("number_goods")
    private int numberGoods;
    @SerializedName("cancel_status")
    private int cancelStatus;
    @SerializedName("cancel_datetime")
    private String cancelDatetime;
    @SerializedName("deleted_remark")
    private String deletedRemark;
    @SerializedName("deleted_datetime")
    private String deletedDatetime;
    @SerializedName("create_at")
    private String createAt;
    @SerializedName("status")
    private int status;
    /**
     * Bound to a single JSON object, not an array; if the key holds an array, Gson throws
     * JsonSyntaxException and the whole order fails to parse.
     */
    @SerializedName("item")
    private UserOrderItem item;

    /**
     * Package-private unlike the other fields, so classes in this package can read it directly.
     * Gson fills it from a JSON array, and it stays null when the key is absent.
     */
    @SerializedName("coupons")
    ArrayList<CouponEntity> coupons;

    /**
     * Returns the same list instance the entity holds, so adding or removing coupons through it
     * changes this order.
     */
    public ArrayList<CouponEntity> getCoupons() {
        return coupons;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getCoupons.
     */
    public void setCoupons(ArrayList<CouponEntity> coupons) {
        this.coupons = coupons;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAmountReal() {
        return amountReal;
    }

    public void setAmountReal(String amountReal) {
        this.amountReal = amountReal;
    }

    public String getAmountTotal() {
        return amountTotal;
    }

    public void setAmountTotal(String amountTotal) {
        this.amountTotal = amountTotal;
    }

    public String getAmountGoods() {
        return amountGoods;
    }

    public void setAmountGoods(String amountGoods) {
        this.amountGoods = amountGoods;
    }

    public String getAmountReduct() {
        return amountReduct;
    }

    public void setAmountReduct(String amountReduct) {
        this.amountReduct = amountReduct;
    }

    public String getAmountExpress() {
        return amountExpress;
    }

    public void setAmountExpress(String amountExpress) {
        this.amountExpress = amountExpress;
    }

    public String getAmountBalance() {
        return amountBalance;
    }

    public void setAmountBalance(String amountBalance) {
        this.amountBalance = amountBalance;
    }

    public String getAmountDiscount() {
        return amountDiscount;
    }

    public void setAmountDiscount(String amountDiscount) {
        this.amountDiscount = amountDiscount;
    }

    public String getPaymentOrderNo() {
        return paymentOrderNo;
    }

    public void setPaymentOrderNo(String paymentOrderNo) {
        this.paymentOrderNo = paymentOrderNo;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getPaymentRemark() {
        return paymentRemark;
    }

    public void setPaymentRemark(String paymentRemark) {
        this.paymentRemark = paymentRemark;
    }

    public String getPaymentDatetime() {
        return paymentDatetime;
    }

    public void setPaymentDatetime(String paymentDatetime) {
        this.paymentDatetime = paymentDatetime;
    }

    public int getNumberGoods() {
        return numberGoods;
    }

    public void setNumberGoods(int numberGoods) {
        this.numberGoods = numberGoods;
    }

    public int getCancelStatus() {
        return cancelStatus;
    }

    public void setCancelStatus(int cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public String getCancelDatetime() {
        return cancelDatetime;
    }

    public void setCancelDatetime(String cancelDatetime) {
        this.cancelDatetime = cancelDatetime;
    }

    public String getDeletedRemark() {
        return deletedRemark;
    }

    public void setDeletedRemark(String deletedRemark) {
        this.deletedRemark = deletedRemark;
    }

    public String getDeletedDatetime() {
        return deletedDatetime;
    }

    public void setDeletedDatetime(String deletedDatetime) {
        this.deletedDatetime = deletedDatetime;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    /**
     * Returns null when the JSON had no item key, so callers must check before reading goods
     * fields.
     */
    public UserOrderItem getItem() {
        return item;
    }

    public void setItem(UserOrderItem item) {
        this.item = item;
    }



    /**
     * Static nested class, so it can be constructed on its own without an enclosing order
     * instance.
     */
    public static class UserOrderItem {
        @SerializedName("id")
        private int id;
        @SerializedName("merchant_id")
        private int merchantId;
        @SerializedName("goods_name")
        private String goodsName;
        @SerializedName("goods_cover")
        private String goodsCover;
        @SerializedName("goods_sku")
        private String goodsSku;
        @SerializedName("goods_code")
        private String goodsCode;
        @SerializedName("goods_spec")
        private String goodsSpec;
        /**
         * Quantity is an int while the prices and totals below are Strings, so computing a total
         * such as 2 × "5.00" means parsing the price first. Nothing here checks that a total
         * matches quantity times price.
         */
        @SerializedName("goods_quantity")
        private int goodsQuantity;
        @SerializedName("price_market")
        private String priceMarket;
        @SerializedName("price_selling")
        private String priceSelling;
        @SerializedName("total_market")
        private String totalMarket;
        @SerializedName("total_selling")
        private String totalSelling;
        /**
         * Separate from the order's own createAt; both are raw strings and may hold different
         * values.
         */
        @SerializedName("create_at")
        private String createAt;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(int merchantId) {
            this.merchantId = merchantId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsCover() {
            return goodsCover;
        }

        public void setGoodsCover(String goodsCover) {
            this.goodsCover = goodsCover;
        }

        public String getGoodsSku() {
            return goodsSku;
        }

        public void setGoodsSku(String goodsSku) {
            this.goodsSku = goodsSku;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public String getGoodsSpec() {
            return goodsSpec;
        }

        public void setGoodsSpec(String goodsSpec) {
            this.goodsSpec = goodsSpec;
        }

        public int getGoodsQuantity() {
            return goodsQuantity;
        }

        public void setGoodsQuantity(int goodsQuantity) {
            this.goodsQuantity = goodsQuantity;
        }

        public String getPriceMarket() {
            return priceMarket;
        }

        public void setPriceMarket(String priceMarket) {
            this.priceMarket = priceMarket;
        }

        public String getPriceSelling() {
            return priceSelling;
        }

        public void setPriceSelling(String priceSelling) {
            this.priceSelling = priceSelling;
        }

        public String getTotalMarket() {
            return totalMarket;
        }

        public void setTotalMarket(String totalMarket) {
            this.totalMarket = totalMarket;
        }

        public String getTotalSelling() {
            return totalSelling;
        }

        public void setTotalSelling(String totalSelling) {
            this.totalSelling = totalSelling;
        }

        public String getCreateAt() {
            return createAt;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }
    }
}
