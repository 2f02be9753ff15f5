/*
 * Holds the product list for payment. It fetches it from the pay host, merges rows that share a
 * product id, and later overlays prices returned by a store channel. requestProductList fills
 * mInternalProductDetails, which updateProductListData mutates in place and
 * getSupportedPayChannelList reads through its comma-joined pay channels. A separate JSONObject
 * cache is kept in memory and mirrored to an MMKV file, loaded lazily on first read. clearData
 * resets both the list and the cache.
 */
package com.teltatra.sdk.allin.platform.allin;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.platform.allin.beans.BillingResponse;
import com.teltatra.sdk.allin.platform.allin.beans.ChannelProductDetail;
import com.teltatra.sdk.allin.platform.allin.beans.InternalProductDetail;
import com.teltatra.sdk.allin.platform.listener.ICallback;
import com.teltatra.sdk.allin.platform.request.IQueryProductList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ProductListManager {

    /**
     * Evaluated once, when the class is first initialised, so the MMKV file name keeps whichever
     * channel AllinDataManager reported at that moment for the rest of the process.
     */
    private static final String PRODUCT_LIST_MMKV_FILE_NAME = "allin_product_list_" + AllinDataManager.getInstance().getChannel();

    private static final String MMKC_KEY_PRODUCT_LIST = "allinProductListData";

    private static final String TAG = "ProductListManager";


    private ProductListManager(){
    }

    private static class ProductListManagerHolder {
        public final static ProductListManager INSTANCE = new ProductListManager();
    }

    public static ProductListManager getInstance() {
        return ProductListManagerHolder.INSTANCE;
    }

    /**
     * Set by a successful requestProductList or by the setter; the getter returns this same list,
     * so in-place updates and clearData are visible to every holder of it.
     */
    private List<InternalProductDetail> mInternalProductDetails;

    /**
     * In-memory copy of the MMKV cache; null means not yet loaded or cleared.
     */
    private JSONObject mCacheProductListData;

    public List<InternalProductDetail> getInternalProductDetails() {
        return mInternalProductDetails;
    }

    public void setInternalProductDetails(List<InternalProductDetail> internalProductDetails) {
        this.mInternalProductDetails = internalProductDetails;
    }

    /**
     * 根据渠道返回信息，更新接口二返回商品数据
     *
     * @param channelProductDetailList 渠道返回的商品数据
     * @return 接口二更新后的商品数据
     */
    public List<InternalProductDetail> updateProductListData(String channel, List<ChannelProductDetail> channelProductDetailList) {

        Flog.d(TAG, "start updateProductListData");

        // A null channel list leaves the products untouched and returns the current list
        // unchanged.
        if (channelProductDetailList == null) {
            Flog.d(TAG, "channelProductDetailList is null, updateProductListData result=" + mInternalProductDetails.toString());
            return mInternalProductDetails;
        }
        // 如果存在多渠道信息则更新，如果不存在，则不更新

        for (InternalProductDetail internalProductDetail: mInternalProductDetails) {
            // Products are matched by the internal channel product id against the channel's
            // product id; a product with no match keeps its old prices.
            ChannelProductDetail channelProductDetail = findChannelProductDetail(internalProductDetail.getChannelProductId(), channelProductDetailList);
            if (channelProductDetail == null) {
                continue;
            }
            Flog.d(TAG, "updateProductListData channelProductDetail=" + channelProductDetail);
            internalProductDetail.setChannelPrice(channelProductDetail.getPrice());
            internalProductDetail.setChannelCurrency(channelProductDetail.getCurrency());
            internalProductDetail.setMicrosPrice(channelProductDetail.getMicrosPrice());

            // For the google channel both currency maps are emptied first, so each product ends up
            // with only the currency just returned. For other channels entries accumulate: a pay
            // map holding USD that receives EUR ends as {USD, EUR}.
            if ("google".equals(channel)) { // google渠道先清空多币种数据再重新填充
                internalProductDetail.getMultiCurrencyGameMap().clear();
                internalProductDetail.getMultiCurrencyPayMap().clear();
            }
            internalProductDetail.getMultiCurrencyPayMap().put(channelProductDetail.getCurrency(), channelProductDetail.getPrice());
            String multiPriceStr = channelProductDetail.getPriceStr();
            // Without a formatted price string only the pay map is updated; the game-display map
            // keeps its previous entry for this currency.
            if (TextUtils.isEmpty(multiPriceStr)) {
                continue;
            }
            internalProductDetail.getMultiCurrencyGameMap().put(channelProductDetail.getCurrency(), addSpaceToCurrency(multiPriceStr));
            Flog.d(TAG, "after updateProductListData result=" + internalProductDetail.toString());
        }
        return mInternalProductDetails;
    }

    // 币种与价格无间隙时，需要在币种与价格之间添加一个空格
    private String addSpaceToCurrency(String priceStr) {
        // \p{Sc} matches currency symbols. "$1.99" becomes "$ 1.99" and "US$0.99" becomes "US$
        // 0.99". "1,99 €" has the symbol after the number, so it does not match and is returned
        // unchanged.
        Pattern pattern = Pattern.compile("(\\p{Sc}+)([0-9.,]+)");
        Matcher matcher = pattern.matcher(priceStr);
        if (matcher.find()) {
            String newStr = matcher.group(1) + " " + matcher.group(2);
            // Only the first match is used to build the replacement, but String.replace
            // substitutes every literal occurrence of that matched text.
            priceStr = priceStr.replace(matcher.group(), newStr);
        }
        return priceStr;
    }

    /**
     * 获取支付渠道列表
     *
     * @param productId 商品id
     */
    public List<String> getSupportedPayChannelList(String productId, List<InternalProductDetail> internalProductDetailList) {
        // Never returns null: an empty mutable list is returned for a blank id or an empty product
        // list.
        List<String> payChannelList = new ArrayList<>();
        // 1.productId或者商品列表为空，直接返回空列表
        if (TextUtils.isEmpty(productId) || internalProductDetailList == null || internalProductDetailList.isEmpty()) {
            return payChannelList;
        }
        Flog.d(TAG, "getSupportedPayChannelList->payProductId=" + productId);
        // 2.在商品列表中找到对应的商品
        for (InternalProductDetail internalProductDetail : internalProductDetailList) {
            // The loop does not stop at a match, so if ids repeat, the last matching product
            // decides the result.
            if (productId.equals(internalProductDetail.getProductId())) {
                String payChannel = internalProductDetail.getPayChannel();
                Flog.d(TAG, "getSupportedPayChannelList->payChannel=" + payChannel);
                // Splitting the merged string, for example "google,web", gives ["google", "web"].
                // Arrays.asList returns a fixed-size list backed by the array, so callers cannot
                // add or remove items.
                payChannelList = Arrays.asList(payChannel.split(","));
            }
        }
        Flog.d(TAG, "getSupportedPayChannelList=" + payChannelList);
        return payChannelList;
    }

    /**
     * 通过渠道商品id 在接口二原本商品列表中找到对应的商品
     *
     * @param gameProductId 渠道商品id
     * @param channelProductList 多渠道商品列表
     * @return 返回对应的商品，不存在则为 null
     */
    private ChannelProductDetail findChannelProductDetail(String gameProductId, List<ChannelProductDetail> channelProductList) {
        // A blank id or a null list yields null, which the caller treats as no channel data.
        if (TextUtils.isEmpty(gameProductId) || channelProductList == null) {
            return null;
        }

        for (ChannelProductDetail channelProductDetail: channelProductList) {
            if (gameProductId.equals(channelProductDetail.getProductId())) {
                return channelProductDetail;
            }
        }
        return null;
    }

    /**
     * 拉取商品列表
     *
     */
    public void requestProductList(ICallback<List<InternalProductDetail>> callback) {

        // The request uses the current SDK user id and token together with the app id, sent to the
        // pay host rather than the game host.
        String userId = AllinDataManager.getInstance().getUserData().getSdkUserId();
        String token = AllinDataManager.getInstance().getUserData().getSdkToken();

        KwaiHttp.ins().create(IQueryProductList.class).queryProductList(
                AllinHostConstant.getINS().getHostPay(), AllinDataManager.getInstance().getAppId(), userId, token)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<BillingResponse>() {
                    @Override
                    public void onResponse(BillingResponse result) {

                        Flog.d(TAG, "requestProductList result=" + new Gson().toJson(result));

                        int code = result.getCode();

                        // Only code 1 replaces mInternalProductDetails; any other code or a
                        // network failure leaves the previous list in place and reports through
                        // onError.
                        if (code == 1) {
                            mInternalProductDetails = billing2InternalProductList(result);
                            if (callback != null) {
                                callback.onSuccess(mInternalProductDetails);
                            }
                        } else {
                            String message = result.getMessage();
                            if (callback != null) {
                                callback.onError(code , message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException kwaiNetException) {
                        if (callback != null) {
                            callback.onError(kwaiNetException.getErrorCode(), kwaiNetException.getMessage());
                        }
                    }

                });
    }

    /**
     * Rows arrive one per product and pay channel and are folded into one entry per product id,
     * preserving first-seen order.
     */
    private List<InternalProductDetail> billing2InternalProductList(BillingResponse result) {

        List<InternalProductDetail> internalProductDetailList = new ArrayList<>();
        if (result == null) {
            return internalProductDetailList;
        }

        List<BillingResponse.ProductDetails> billingProductDetailList = result.getProductDetails();
        for (BillingResponse.ProductDetails productDetails : billingProductDetailList) {
            // The first row for an id creates the entry. Later rows with the same id append their
            // pay channel, so "google" followed by "web" gives "google,web", and they merge their
            // currency list into the existing maps.
            InternalProductDetail internalProductDetail = isProductAvailable(productDetails.getProductId(), internalProductDetailList);
            if (internalProductDetail == null) {
                internalProductDetailList.add(new InternalProductDetail(productDetails));
            } else {
                // 产品id相同，只更新币种以及支持的支付渠道（以逗号拼接）
                internalProductDetail.setPayChannel(internalProductDetail.getPayChannel() + "," + productDetails.getPayChannel());
                internalProductDetail.updateMultiCurrencyMap(productDetails.getChannelWorthList());
            }
        }
        return internalProductDetailList;
    }

    // 在列表中查找相同id的商品，不存在则为 null
    private InternalProductDetail isProductAvailable(String gameResourceId, List<InternalProductDetail> internalProductDetailList) {
        // An empty id never matches, so rows without an id are each added as separate entries.
        if (TextUtils.isEmpty(gameResourceId) || internalProductDetailList == null || internalProductDetailList.isEmpty()) {
            return null;
        }
        for (InternalProductDetail internalProductDetail: internalProductDetailList) {
            if (gameResourceId.equals(internalProductDetail.getProductId())) {
                return internalProductDetail;
            }
        }
        return null;
    }

    /**
     * 获取接口二缓存商品数据
     */
    public JSONObject getCacheProductListData() {

        // Only the first call after startup or after clearData reaches MMKV; later calls return
        // the memory copy. The result stays null if nothing valid is stored.
        if (mCacheProductListData != null) {
            return mCacheProductListData;
        }

        // 再次读取本地
        mCacheProductListData = readLocalData();
        return mCacheProductListData;
    }

    /**
     * 写入接口二缓存商品数据
     * @param productListData 接口二缓存商品数据
     */
    public void setCacheProductListData(JSONObject productListData) {
        // Memory is updated before the disk write, and the write is skipped if the serialised text
        // is empty.
        mCacheProductListData = productListData;
        writeLocalData(mCacheProductListData.toString());
    }

    /**
     * 清空商品缓存
     */
    public void clearData() {
        // The list is cleared in place rather than replaced, then the memory cache is dropped and
        // the whole MMKV file for this channel is wiped.
        if (mInternalProductDetails != null) {
            mInternalProductDetails.clear();
        }
        mCacheProductListData = null;
        MMKVUtils.clearAll(PRODUCT_LIST_MMKV_FILE_NAME);
    }

    private JSONObject readLocalData() {
        // Stored text that is missing, empty or not valid JSON is read as null, so a broken cache
        // behaves like an empty one.
        String data = MMKVUtils.getString(PRODUCT_LIST_MMKV_FILE_NAME, MMKC_KEY_PRODUCT_LIST, "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }

    private void writeLocalData(String data) {
        if (TextUtils.isEmpty(data)) {
            return ;
        }
        MMKVUtils.saveString(PRODUCT_LIST_MMKV_FILE_NAME, MMKC_KEY_PRODUCT_LIST, data);
    }

}
