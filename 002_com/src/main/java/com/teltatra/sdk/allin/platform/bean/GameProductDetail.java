/*
 * Copies an InternalProductDetail into a serializable product view, with each field keyed by its
 * SerializedName. The constructor copies the scalar fields, then turns each non-null entry of the
 * multi-currency map into a PriceCodes pair. toJSONObject serializes through GsonUtil and parses
 * the result into a JSONObject, so the keys follow the annotation names rather than the Java field
 * names. Setters let callers change any field after construction.
 */
package com.teltatra.sdk.allin.platform.bean;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.annotations.SerializedName;
import com.teltatra.sdk.allin.base.allinbase.utils.GsonUtil;
import com.teltatra.sdk.allin.platform.allin.beans.InternalProductDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GameProductDetail {
    @SerializedName("productId")
    private String productId;
    @SerializedName("title")
    private String title;
    @SerializedName("des")
    private String des;
    @SerializedName("unified_price")
    private String unifiedPrice;
    @SerializedName("unified_currency")
    private String unifiedCurrency;
    @Deprecated
    @SerializedName("price")
    private String price;
    @Deprecated
    @SerializedName("price_currency_code")
    private String priceCurrencyCode;
    @SerializedName("micros_price")
    private long microsPrice;
    /**
     * Starts as an empty list so a detail built from null input or from a null currency map still
     * serializes an empty price_codes array, unless setPriceCodes later replaces it.
     */
    @SerializedName("price_codes")
    private List<PriceCodes> priceCodes = new ArrayList<>();
    @SerializedName("productType")
    private int productType;

    /**
     * With null input every field keeps its default: null strings, zero numbers and an empty
     * priceCodes list.
     */
    public GameProductDetail(InternalProductDetail productDetail) {
        if (productDetail == null) {
            return;
        }
        productId = productDetail.getProductId();
        title = productDetail.getProductName();
        des = productDetail.getProductDes();
        unifiedPrice = productDetail.getUnifiedPrice();
        unifiedCurrency = productDetail.getUnifiedCurrency();
        // Concatenating with "" turns the channel price into its string form whatever its type.
        price = productDetail.getChannelPrice() + "";
        priceCurrencyCode = productDetail.getChannelCurrency();
        microsPrice = productDetail.getMicrosPrice();
        productType = productDetail.getProductType();
        Map<String, String> multiCurrencyMap = productDetail.getMultiCurrencyGameMap();
        // The scalar fields above are already set here, so a null map only leaves priceCodes
        // empty.
        if (multiCurrencyMap == null) {
            return;
        }
        Set<String> keySet = multiCurrencyMap.keySet();
        // Entries come in the map's own key iteration order; an entry with a null value is
        // skipped, so a map of three keys with one null value yields two PriceCodes.
        for (String key : keySet) {
            String value = multiCurrencyMap.get(key);
            if (value == null) {
                continue;
            }
            PriceCodes priceCodes1 = new PriceCodes(key, value);
            priceCodes.add(priceCodes1);
        }
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUnifiedPrice() {
        return unifiedPrice;
    }

    public void setUnifiedPrice(String unifiedPrice) {
        this.unifiedPrice = unifiedPrice;
    }

    public String getUnifiedCurrency() {
        return unifiedCurrency;
    }

    public void setUnifiedCurrency(String unifiedCurrency) {
        this.unifiedCurrency = unifiedCurrency;
    }

    public String getPrice() {
        return price;
    }

    @Deprecated
    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Deprecated
    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public void setMicrosPrice(long microsPrice) {
        this.microsPrice = microsPrice;
    }

    public List<PriceCodes> getPriceCodes() {
        return priceCodes;
    }

    public void setPriceCodes(List<PriceCodes> priceCodes) {
        this.priceCodes = priceCodes;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * Goes through Gson first so the SerializedName keys apply, for example unifiedPrice appears
     * as unified_price. Any Throwable during either step is logged and an empty JSONObject is
     * returned, so callers never get null.
     */
    public JSONObject toJSONObject() {
        try {
            return new JSONObject(GsonUtil.get().toJson(this));
        } catch (Throwable e) {
            Flog.e("GameProductDetail", "to json exception:" + e.getMessage());
        }
        return new JSONObject();
    }

    /**
     * One currency code and its price, both as strings, serialized under price_code and price.
     */
    public static class PriceCodes {
        public PriceCodes(String priceCode, String price) {
            this.priceCode = priceCode;
            this.price = price;
        }

        @SerializedName("price_code")
        private String priceCode;
        @SerializedName("price")
        private String price;

        public String getPriceCode() {
            return priceCode;
        }

        public void setPriceCode(String priceCode) {
            this.priceCode = priceCode;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
