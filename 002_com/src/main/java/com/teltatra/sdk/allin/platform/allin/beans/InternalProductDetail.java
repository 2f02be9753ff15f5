/*
 * Converts a billing product record into a flat bean for the game side. The constructor copies the
 * identifiers and channel price fields, derives a decimal price string and a micro-unit price from
 * the amount in cents, and serializes the whole record to JSON with Gson. It then fills two
 * currency-keyed maps from the channel worth list. updateMultiCurrencyMap keeps those maps in
 * step: one holds the raw channel amount and the other a display string for the same currency.
 * Every field has a plain getter and setter, and toString prints all of them.
 */
package com.teltatra.sdk.allin.platform.allin.beans;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.core.data.AllinDataManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternalProductDetail {
    private String productId;
    private String channelProductId;
    private String productName;
    private String productDes;
    private String unifiedPrice;
    private String unifiedCurrency;
    private String payChannel;
    private int channelPrice;
    private String channelCurrency;
    private long microsPrice;
    /**
     * Holds the Gson serialization of the product details passed to the constructor.
     */
    private String rawData; //JSON String
    private int productType;
    /** 统一管理当前多币种的数据 */
    private Map<String, Integer> multiCurrencyPayMap = new HashMap<>();
    /**
     * Keyed by the same currency codes as multiCurrencyPayMap, because updateMultiCurrencyMap adds
     * an entry to both maps together.
     */
    private Map<String, String> multiCurrencyGameMap = new HashMap<>(); // 用于显示：货币简写符号 + 金额


    public InternalProductDetail(BillingResponse.ProductDetails productDetails) {
        productId = productDetails.getProductId();
        channelProductId = productDetails.getChannelProductId();
        productName = productDetails.getProductName();
        productDes = productDetails.getProductDesc();
        long tempMoney = productDetails.getMoney();// 单位分
        // Example: 1999 cents gives "19.99", 150 gives "1.5", and 1000 gives "10"
        // (stripTrailingZeros leaves 1E+1, which toPlainString writes out in full). Dividing a
        // whole number by 100 at scale 2 is exact, so HALF_UP never has to round here.
        unifiedPrice = BigDecimal.valueOf(tempMoney)
            .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)  // 除以100，保留2位小数
            .stripTrailingZeros()         // 去除末尾无效的 0
            .toPlainString();             // 转为普通字符串格式
        unifiedCurrency = productDetails.getCurrency();
        payChannel = productDetails.getPayChannel();
        channelPrice = productDetails.getMoneyChannel();
        channelCurrency = productDetails.getCurrencyChannel();
        // Scales cents to millionths of the currency unit: 1999 cents becomes 19,990,000, that is
        // 19.99 × 1,000,000.
        microsPrice = tempMoney * 10000;
        Gson gson = new Gson();
        // Serializes the whole source object as received, so rawData is not affected by later
        // calls to this class's setters.
        rawData = gson.toJson(productDetails);
        productType = productDetails.getProductType();
        // Both maps are still empty at this point, so the first worth entry for each currency is
        // the one stored.
        updateMultiCurrencyMap(productDetails.getChannelWorthList());
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDes() {
        return productDes;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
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

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public int getChannelPrice() {
        return channelPrice;
    }

    public void setChannelPrice(int channelPrice) {
        this.channelPrice = channelPrice;
    }

    public String getChannelCurrency() {
        return channelCurrency;
    }

    public void setChannelCurrency(String channelCurrency) {
        this.channelCurrency = channelCurrency;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public void setMicrosPrice(long microsPrice) {
        this.microsPrice = microsPrice;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * Only product type 3 counts as a subscription; any other value, including the default 0,
     * returns false.
     */
    public boolean isSubscribe(){
        return this.productType == 3;
    }

    public Map<String, Integer> getMultiCurrencyPayMap() {
        return multiCurrencyPayMap;
    }

    /**
     * Replaces the map object itself, so later updateMultiCurrencyMap calls add to the new map,
     * and currencies already in it are skipped there.
     */
    public void setMultiCurrencyPayMap(Map<String, Integer> multiCurrencyPayMap) {
        this.multiCurrencyPayMap = multiCurrencyPayMap;
    }

    public Map<String, String> getMultiCurrencyGameMap() {
        return multiCurrencyGameMap;
    }

    public void setMultiCurrencyGameMap(Map<String, String> multiCurrencyGameMap) {
        this.multiCurrencyGameMap = multiCurrencyGameMap;
    }

    /**
     * Fills both maps without overwriting: a currency already present, whether from an earlier
     * entry in this list or from an earlier call, is skipped in both maps, so the first amount
     * seen wins. A null or empty list leaves the maps untouched.
     */
    public void updateMultiCurrencyMap(List<BillingResponse.ProductDetails.ChannelWorthList> channelWorthLists) {
        if (channelWorthLists == null || channelWorthLists.isEmpty()) {
            return;
        }
        for (BillingResponse.ProductDetails.ChannelWorthList channelWorth : channelWorthLists) {
            String currency = channelWorth.getCurrencyChannel();
            int price = channelWorth.getMoneyChannel();
            if (multiCurrencyPayMap.containsKey(currency)) {
                continue; // 若已存在同币种，跳过
            }
            multiCurrencyPayMap.put(currency, price);

            // Uses the same cents-to-units formatting as unifiedPrice, e.g. 499 gives "4.99" and
            // 600 gives "6".
            String formattedPrice = BigDecimal.valueOf(price)
                    .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                    .stripTrailingZeros()
                    .toPlainString();
            String displayText;
            // In the overseas environment the currency code is shown, e.g. "USD 4.99"; otherwise
            // the yuan sign is used whatever the currency key is, e.g. "¥ 4.99".
            if (AllinDataManager.getInstance().isOverseaEnv()) {
                displayText = currency + " " + formattedPrice;
            } else {
                displayText = "¥ " + formattedPrice;
            }

            multiCurrencyGameMap.put(currency, displayText);
        }

    }

    @Override
    public String toString() {
        return "{" +
                "productId='" + productId + '\'' +
                ", channelProductId='" + channelProductId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDes='" + productDes + '\'' +
                ", unifiedPrice='" + unifiedPrice + '\'' +
                ", unifiedCurrency='" + unifiedCurrency + '\'' +
                ", channelPrice=" + channelPrice +
                ", channelCurrency='" + channelCurrency + '\'' +
                ", microsPrice=" + microsPrice +
                ", rawData='" + rawData + '\'' +
                ", productType=" + productType +
                ", multiCurrencyPayMap=" + multiCurrencyPayMap +
                ", multiCurrencyGameMap=" + multiCurrencyGameMap +
                '}';
    }
}
