/*
 * Holds the product list reply as plain fields filled by Gson through reflection, so the field
 * names must match the reply's JSON keys, and there are no setters. Each product carries an AllIn
 * price (money, currency) and a channel price (moneyChannel, currencyChannel), and
 * channelWorthList adds further channel prices.
 */
package com.teltatra.sdk.allin.platform.allin.beans;

import java.util.List;

/**
 * Reply of the product list query (Gson bean). Money values are in cents.
 */
public class BillingResponse {
    private int code;
    private String message;
    /**
     * Null when the reply has no productDetails key, since Gson leaves unmatched fields at their
     * default.
     */
    private List<ProductDetails> productDetails;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ProductDetails> getProductDetails() {
        return productDetails;
    }

    public static class ProductDetails {
        private String productId;
        /**
         * The product's id in the channel's store, kept apart from the AllIn productId.
         */
        private String channelProductId;
        private String productName;
        private String productDesc;
        /**
         * Held as a long, whereas moneyChannel and the amounts in ChannelWorthList are ints.
         */
        private long money;
        private String currency;
        private String payChannel;
        private int moneyChannel;
        private String currencyChannel;
        private int productType;
        private List<ChannelWorthList> channelWorthList;

        public String getProductId() {
            return productId;
        }

        public String getChannelProductId() {
            return channelProductId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public long getMoney() {
            return money;
        }

        public String getCurrency() {
            return currency;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public int getMoneyChannel() {
            return moneyChannel;
        }

        public String getCurrencyChannel() {
            return currencyChannel;
        }

        public int getProductType() {
            return productType;
        }

        public List<ChannelWorthList> getChannelWorthList() {
            return channelWorthList;
        }

        /**
         * Each entry is one extra channel currency and amount pair; the enclosing list is null
         * when its key is absent.
         */
        public static class ChannelWorthList {
            private String currencyChannel;
            private int moneyChannel;

            public String getCurrencyChannel() {
                return currencyChannel;
            }

            public int getMoneyChannel() {
                return moneyChannel;
            }
        }
    }
}
