/*
 * Immutable value holding one channel store price in several forms: an int price, a long
 * microsPrice, a display string and the currency. Every field is set once in the constructor, and
 * toString prints all of them for logs.
 */
package com.teltatra.sdk.allin.platform.allin.beans;

/**
 * A product as the channel's own store prices it, merged into the AllIn product list.
 */
public class ChannelProductDetail {
    private final String productId;
    private final int price;
    private final String currency;
    /**
     * Stored exactly as given; nothing here checks that it agrees with price or priceStr.
     */
    private final long microsPrice;
    private final String priceStr;

    public ChannelProductDetail(String productId, int price, String currency, long microsPrice, String priceStr) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.microsPrice = microsPrice;
        this.priceStr = priceStr;
    }

    public String getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getPriceStr() {
        return priceStr;
    }

    @Override
    public String toString() {
        return "{productId='" + productId + "', price=" + price + ", currency='" + currency
                + "', microsPrice=" + microsPrice + ", priceStr='" + priceStr + "'}";
    }
}
