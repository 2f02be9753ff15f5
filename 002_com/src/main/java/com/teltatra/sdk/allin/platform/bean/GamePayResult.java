/*
 * Holds the product id, name and extension of a purchase and builds a JSON object from them.
 * updateData sets all three together, and toJSON writes them under fixed keys. The purchase event
 * JSON is stored separately and is not part of toJSON output.
 */
package com.teltatra.sdk.allin.platform.bean;

import com.teltatra.sdk.allin.core.utils.KwaiJSON;

import org.json.JSONObject;

/**
 * 商品购买结构
 */
public class GamePayResult {
    /**
     * These start as empty strings, but updateData writes its arguments unchanged, so it can leave
     * nulls in them.
     */
    private String productId = "";
    private String productName = "";// 商品名称
    private String extension = "";// 透传字段
    /**
     * Kept apart from the three product fields and left out of toJSON.
     */
    private JSONObject purchaseEventJSON;

    public GamePayResult() {
    }

    public void updateData(String productId, String productName, String extension) {
        this.productId = productId;
        this.productName = productName;
        this.extension = extension;
    }

    public JSONObject getPurchaseEventJSON() {
        return purchaseEventJSON;
    }

    public void setPurchaseEventJSON(JSONObject purchaseEventJSON) {
        this.purchaseEventJSON = purchaseEventJSON;
    }


    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Writes each of the three fields through KwaiJSON.put under the keys productId, productName
     * and extension, in a new object built on each call.
     */
    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();
        KwaiJSON.put(obj, "productId", productId);
        KwaiJSON.put(obj, "productName", productName);
        KwaiJSON.put(obj, "extension", extension);
        return obj;
    }

}
