/*
 * Holds one goods record that Gson fills from JSON, with @SerializedName binding each snake_case
 * key to a camelCase field, and nested Payment, Stock, Item and Coupon types for the structured
 * parts. Some fields arrive as raw JSON text rather than objects, and two methods parse them on
 * demand. getGoodsItems turns data_items into a list of GoodsItem and caches it on the instance.
 * Payment.getChannels reads the unionpay array out of the payment string each time it is called.
 * Both parse in lenient mode and catch every exception, so bad input yields an empty list or null
 * instead of a throw.
 */
package com.talratix.bus.shop.entity;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailEntity implements Serializable{
    @SerializedName("active_id")
    private String activeId;
    @SerializedName("cate")
    private CateEntity cate;
    @SerializedName("store")
    private StoreEntity store;
    @SerializedName("merchant")
    private MerchantEntity merchant;
    @SerializedName("m_uid")
    private int mUid;
    @SerializedName("card_id")
    private String cardId;
    @SerializedName("merchant_id")
    private int merchantId;
    @SerializedName("store_id")
    private int storeId;
    @SerializedName("type")
    private int type;
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("mark")
    private String mark;
    @SerializedName("cover")
    private String cover;
    @SerializedName("slider")
    private String slider;
    @SerializedName("remark")
    private String remark;
    @SerializedName("content")
    private String content;
    /**
     * Kept as unparsed text; nothing in this class reads its contents.
     */
    @SerializedName("data_specs")
    private String dataSpecs;
    /**
     * Raw JSON text, not a structured value; getGoodsItems parses it into goodsItems on first
     * request.
     */
    @SerializedName("data_items")
    private String dataItems;
    @SerializedName("truck_tcode")
    private String truckTcode;
    @SerializedName("stock_total")
    private int stockTotal;
    @SerializedName("stock_sales")
    private int stockSales;
    @SerializedName("stock_virtual")
    private int stockVirtual;
    /**
     * The top-level prices stay Strings and are never converted here, unlike the float prices in
     * Item.
     */
    @SerializedName("price_selling")
    private String priceSelling;
    @SerializedName("price_market")
    private String priceMarket;
    @SerializedName("num_read")
    private int numRead;
    @SerializedName("num_collect")
    private int numCollect;
    @SerializedName("num_comment")
    private int numComment;
    @SerializedName("sort")
    private int sort;
    @SerializedName("status")
    private int status;
    @SerializedName("deleted")
    private int deleted;
    @SerializedName("create_at")
    private String createAt;
    @SerializedName("modify_at")
    private String modifyAt;
    @SerializedName("id")
    private int id;
    @SerializedName("payment")
    private Payment payment;
    @SerializedName("sale_on_time")
    private String saleOnTime;
    @SerializedName("sale_off_time")
    private String saleOffTime;
    @SerializedName("coupon_start_time")
    private String couponStartTime;
    @SerializedName("coupon_end_time")
    private String couponEndTime;
    /**
     * A single string here, whereas Coupon.validStore is a list of strings.
     */
    @SerializedName("valid_store")
    private String validStore;
    @SerializedName("coupon_id")
    private String couponId;
    @SerializedName("item")
    private List<Item> item;
    @SerializedName("stock")
    private List<Stock> stock;
    @SerializedName("coupon")
    private Coupon coupon;

    private List<GoodsItem> goodsItems;

    /**
     * Parses data_items only while the cache is null: it reads the text leniently, requires the
     * root to be a JSON array and deserializes element 0 of that array as List<GoodsItem>. For
     * "[[{...},{...}]]" the result holds two GoodsItem objects. For "[]", a non-array root, a null
     * dataItems or an element 0 that is not an array, the exception is caught and printed, and the
     * method caches and returns an empty list. It never returns null.
     */
    public List<GoodsItem> getGoodsItems() {
        if (goodsItems==null) {
            // This local shadows the field, so the cache only changes after the try block, and a
            // parse that throws partway leaves it at null.
            List<GoodsItem >goodsItems=null;
            Type goodsItemsType = null;
            StringReader stringReader = null;
            JsonReader reader = null;
            try{
                // A null dataItems makes the StringReader constructor throw NullPointerException,
                // which the catch below turns into the empty-list result.
                stringReader = new StringReader(getDataItems());
                reader = new JsonReader(stringReader);
                // Lenient mode lets the reader accept non-strict JSON such as unquoted keys or
                // single-quoted strings, so loose server text still parses.
                reader.setLenient(true);
                JsonElement root = new JsonParser().parse(reader);
                // getAsJsonArray throws IllegalStateException when the root is an object or a
                // primitive; that lands in the catch.
                JsonArray array = root.getAsJsonArray();
                goodsItemsType = new TypeToken<List<GoodsItem>>(){}.getType();
                // Only the first array element is used and any later elements are ignored; an
                // empty array throws IndexOutOfBoundsException here.
                goodsItems = new Gson().fromJson(array.get(0), goodsItemsType);
            } catch (Exception e){
                e.printStackTrace();
            }
            // The result may still be null at this point; the next check replaces it so that
            // callers always get a list.
            this.goodsItems=goodsItems;
        }
        // The empty list is cached too, so after one failed parse every later call returns the
        // same empty list without trying data_items again.
        if (this.goodsItems==null){
            this.goodsItems = new ArrayList<>();
        }
        return this.goodsItems;
    }

    /**
     * Wraps a single string that itself holds the text of a JSON object; only getChannels looks
     * inside it.
     */
    public static class Payment implements Serializable{
        @SerializedName("payment")
        private String payment;

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        /**
         * Parses the payment text on every call and returns the list under its unionpay key, for
         * example ["a","b"] from {"unionpay":["a","b"]}. It returns null when payment is null or
         * empty, when the object has no unionpay key, or when any parse step throws, so callers
         * must check for null.
         */
        public ArrayList<String> getChannels() {
            ArrayList<String> channels = null;
            if (!TextUtils.isEmpty(payment)) {
                Gson gson = null;
                Type channelsType = null;
                JsonParser jsonParser = null;
                JsonObject paymentObj = null;
                StringReader stringReader = null;
                JsonReader reader = null;
                try{
                    gson = new Gson();
                    jsonParser = new JsonParser();
                    stringReader = new StringReader(payment);
                    reader = new JsonReader(stringReader);
                    reader.setLenient(true);
                    // getAsJsonObject throws IllegalStateException if the text is an array or a
                    // primitive, which the catch below absorbs.
                    paymentObj = jsonParser.parse(reader).getAsJsonObject();
                    // get returns Java null only when the key is absent; a JSON null value passes
                    // this check.
                    if (null!=paymentObj.get("unionpay")) {
                        channelsType = new TypeToken<ArrayList<String>>(){}.getType();
                        // If unionpay holds something other than an array of strings, Gson throws
                        // JsonSyntaxException, which is caught, and channels stays null.
                        channels = gson.fromJson(paymentObj.get("unionpay"), channelsType);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            return channels;
        }
    }

    /**
     * Stock rows bound from the stock array of the record; a plain bean with no derived values.
     */
    public static class Stock implements Serializable{
        @SerializedName("id")
        private int id;
        @SerializedName("batch_no")
        private String batchNo;
        @SerializedName("goods_code")
        private String goodsCode;
        @SerializedName("goods_spec")
        private String goodsSpec;
        @SerializedName("goods_stock")
        private int goodsStock;
        @SerializedName("status")
        private int status;
        @SerializedName("deleted")
        private int deleted;
        @SerializedName("create_at")
        private String createAt;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBatchNo() {
            return batchNo;
        }

        public void setBatchNo(String batchNo) {
            this.batchNo = batchNo;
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

        public int getGoodsStock() {
            return goodsStock;
        }

        public void setGoodsStock(int goodsStock) {
            this.goodsStock = goodsStock;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public String getCreateAt() {
            return createAt;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }
    }

    /**
     * Rows bound from the item array. Unlike the top-level record, the prices here are floats and
     * the counts are ints, so each JSON value must be numeric for Gson to bind it.
     */
    public static class Item implements Serializable{
        @SerializedName("id")
        private int id;
        @SerializedName("goods_sku")
        private String goodsSku;
        @SerializedName("goods_code")
        private String goodsCode;
        @SerializedName("goods_spec")
        private String goodsSpec;
        @SerializedName("stock_sales")
        private int stockSales;
        @SerializedName("stock_total")
        private int stockTotal;
        @SerializedName("price_selling")
        private float priceSelling;
        @SerializedName("price_market")
        private float priceMarket;
        @SerializedName("number_virtual")
        private int numberVirtual;
        @SerializedName("number_express")
        private int numberExpress;
        @SerializedName("status")
        private int status;
        @SerializedName("create_at")
        private String createAt;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getStockSales() {
            return stockSales;
        }

        public void setStockSales(int stockSales) {
            this.stockSales = stockSales;
        }

        public int getStockTotal() {
            return stockTotal;
        }

        public void setStockTotal(int stockTotal) {
            this.stockTotal = stockTotal;
        }

        public float getPriceSelling() {
            return priceSelling;
        }

        public void setPriceSelling(float priceSelling) {
            this.priceSelling = priceSelling;
        }

        public float getPriceMarket() {
            return priceMarket;
        }

        public void setPriceMarket(float priceMarket) {
            this.priceMarket = priceMarket;
        }

        public int getNumberVirtual() {
            return numberVirtual;
        }

        public void setNumberVirtual(int numberVirtual) {
            this.numberVirtual = numberVirtual;
        }

        public int getNumberExpress() {
            return numberExpress;
        }

        public void setNumberExpress(int numberExpress) {
            this.numberExpress = numberExpress;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreateAt() {
            return createAt;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getmUid() {
        return mUid;
    }

    public void setmUid(int mUid) {
        this.mUid = mUid;
    }

    public CateEntity getCate() {
        return cate;
    }

    public void setCate(CateEntity cate) {
        this.cate = cate;
    }

    public StoreEntity getStore() {
        return store;
    }

    public void setStore(StoreEntity store) {
        this.store = store;
    }

    public MerchantEntity getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantEntity merchant) {
        this.merchant = merchant;
    }

    /**
     * getMUid/setMUid and getmUid/setmUid read and write the same mUid field, so either pair sees
     * the other's changes.
     */
    public int getMUid() {
        return mUid;
    }

    public void setMUid(int mUid) {
        this.mUid = mUid;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSlider() {
        return slider;
    }

    public void setSlider(String slider) {
        this.slider = slider;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * When this object is registered on a WebView with addJavascriptInterface, page scripts can
     * call this method; on API 17 and later only annotated methods are reachable, so getContent is
     * the only member of this class exposed to them.
     */
    @JavascriptInterface
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDataSpecs() {
        return dataSpecs;
    }

    public void setDataSpecs(String dataSpecs) {
        this.dataSpecs = dataSpecs;
    }

    public String getDataItems() {
        return dataItems;
    }

    /**
     * Setting new text does not clear the goodsItems cache, so once getGoodsItems has run it keeps
     * returning the list built from the earlier value.
     */
    public void setDataItems(String dataItems) {
        this.dataItems = dataItems;
    }

    public String getTruckTcode() {
        return truckTcode;
    }

    public void setTruckTcode(String truckTcode) {
        this.truckTcode = truckTcode;
    }

    public int getStockTotal() {
        return stockTotal;
    }

    public void setStockTotal(int stockTotal) {
        this.stockTotal = stockTotal;
    }

    public int getStockSales() {
        return stockSales;
    }

    public void setStockSales(int stockSales) {
        this.stockSales = stockSales;
    }

    public int getStockVirtual() {
        return stockVirtual;
    }

    public void setStockVirtual(int stockVirtual) {
        this.stockVirtual = stockVirtual;
    }

    public String getPriceSelling() {
        return priceSelling;
    }

    public void setPriceSelling(String priceSelling) {
        this.priceSelling = priceSelling;
    }

    public String getPriceMarket() {
        return priceMarket;
    }

    public void setPriceMarket(String priceMarket) {
        this.priceMarket = priceMarket;
    }

    public int getNumRead() {
        return numRead;
    }

    public void setNumRead(int numRead) {
        this.numRead = numRead;
    }

    public int getNumCollect() {
        return numCollect;
    }

    public void setNumCollect(int numCollect) {
        this.numCollect = numCollect;
    }

    public int getNumComment() {
        return numComment;
    }

    public void setNumComment(int numComment) {
        this.numComment = numComment;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getModifyAt() {
        return modifyAt;
    }

    public void setModifyAt(String modifyAt) {
        this.modifyAt = modifyAt;
    }

    public String getSaleOnTime() {
        return saleOnTime;
    }

    public void setSaleOnTime(String saleOnTime) {
        this.saleOnTime = saleOnTime;
    }

    public String getSaleOffTime() {
        return saleOffTime;
    }

    public void setSaleOffTime(String saleOffTime) {
        this.saleOffTime = saleOffTime;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public String getValidStore() {
        return validStore;
    }

    public void setValidStore(String validStore) {
        this.validStore = validStore;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * The item list exactly as Gson bound it from the "item" key; it is null if the key was absent
     * and is separate from the list built by getGoodsItems.
     */
    public List<Item> getItem() {
        return item;
    }

    public void setItem(List<Item> item) {
        this.item = item;
    }

    public List<Stock> getStock() {
        return stock;
    }

    public void setStock(List<Stock> stock) {
        this.stock = stock;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    /**
     * Coupon details bound from the coupon object; a plain bean without parsing logic.
     */
    public static class Coupon implements Serializable{
        @SerializedName("id")
        private int id;
        @SerializedName("coupon_name")
        private String couponName;
        /**
         * A JSON array of strings here, whereas the top-level valid_store key binds to a single
         * String.
         */
        @SerializedName("valid_store")
        private List<String> validStore;
        @SerializedName("coupon_desc")
        private String couponDesc;
        @SerializedName("coupon_logo")
        private String couponLogo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public List<String> getValidStore() {
            return validStore;
        }

        public void setValidStore(List<String> validStore) {
            this.validStore = validStore;
        }

        public String getCouponDesc() {
            return couponDesc;
        }

        public void setCouponDesc(String couponDesc) {
            this.couponDesc = couponDesc;
        }

        public String getCouponLogo() {
            return couponLogo;
        }

        public void setCouponLogo(String couponLogo) {
            this.couponLogo = couponLogo;
        }
    }
}
