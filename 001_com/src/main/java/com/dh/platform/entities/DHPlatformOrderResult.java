/*
 * Filled from the create-order reply by Gson. The strings default to empty and price to 0, so
 * fields absent from the reply never read as null.
 */
package com.dh.platform.entities;

/**
 * 服务端下单结果：价格（分）、订单号、回调地址和签名
 */
public class DHPlatformOrderResult {
    private int price;
    private String dh_order = "";
    private String notify_url = "";
    private String sig = "";

    public int getPrice() {
        return price;
    }

    public String getDh_order() {
        return dh_order;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getSig() {
        return sig;
    }

    @Override
    public String toString() {
        // Lists all four fields for logging.
        return "DHPlatformOrderResult [price=" + price + ", dh_order=" + dh_order + ", notify_url=" + notify_url + ", sig=" + sig + "]";
    }
}
