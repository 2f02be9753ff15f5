/*
 * Launches the web pay screen with a provider name and a serialized prepay response, and turns
 * that screen's return into a finish callback. The first two overloads take a ready prepay
 * response. The third parses a raw pay result into a model, copies the referer, provider config
 * and out trade number into a new prepay response, and logs the launch. It always uses request
 * code 101, which is the only code handleResult recognizes.
 */
package com.velbeno.gateway.pay.h5pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.velbeno.gateway.pay.R
import com.velbeno.gateway.pay.callback.PayListener
import com.velbeno.gateway.pay.h5pay.activity.GatewayH5PayActivity
import com.velbeno.gateway.pay.logger.PayLink
import com.velbeno.gateway.pay.logger.PayLogger
import com.velbeno.gateway.pay.params.KsPayResultModel
import com.velbeno.gateway.pay.response.GatewayPayPrepayResponse
import com.velbeno.gateway.pay.utils.KsPayResultModelParser

import java.io.Serializable

object H5PayHandler {

    private const val TAG = "H5PayHandler"

    @JvmStatic
    fun startPay(activity: Activity, provider: String, prepayResponse: GatewayPayPrepayResponse, requestCode: Int) {
        PayLogger.i(TAG, "startH5Pay,", "provider", provider)
        val intent = Intent(activity, GatewayH5PayActivity::class.java)
        intent.putExtra("provider", provider)
        intent.putExtra("prepay_response", prepayResponse as Serializable)
        activity.startActivityForResult(intent, requestCode)
        activity.overridePendingTransition(R.anim.pay_slide_in_from_right, R.anim.pay_slide_out_to_right)
    }

    @JvmStatic
    fun startPay(context: Context, provider: String, prepayResponse: GatewayPayPrepayResponse, startFrom: String) {
        PayLogger.i(TAG, "startH5Pay,", "provider", provider)
        val intent = Intent(context, GatewayH5PayActivity::class.java)
        intent.putExtra("provider", provider)
        intent.putExtra("prepay_response", prepayResponse as Serializable)
        intent.putExtra("startFrom", startFrom)
        context.startActivity(intent)
    }

    /**
     * 获取 [KsPayResultModel] 并进行 H5 支付
     *
     * @param context      Activity
     * @param provider     支付类型
     * @param payResult    支付参数
     * @param merchantId   商户 id
     * @param outOrderNo   订单号
     * @param cashierType  收银台类型
     */
    @Throws(PayErrorException::class)
    @JvmStatic
    fun startPay(
            context: Activity,
            provider: String,
            payResult: String?,
            merchantId: String?,
            outOrderNo: String?,
            cashierType: String
    ) {
        try {
            PayLogger.i(TAG, "startPay", "provider", provider, "cashierType", cashierType)
            // A pay result that does not parse, and a model with an empty provider config, both
            // raise code 30 at this point.
            val model = KsPayResultModelParser.parseFrom(payResult)
                    ?: throw PayErrorException(30, "payParams is null!")
            if (TextUtils.isEmpty(model.mProviderConfig)) {
                throw PayErrorException(30, "providerConfig is null!")
            }
            val prepayResponse = GatewayPayPrepayResponse()
            prepayResponse.mReferer = model.mReferer
            prepayResponse.mProviderConfig = model.mProviderConfig
            prepayResponse.mOutTradeNo = model.mOutTradeNo
            val intent = Intent(context, GatewayH5PayActivity::class.java)
            intent.putExtra("provider", provider)
            intent.putExtra("prepay_response", prepayResponse as Serializable)
            // 101 is the code handleResult looks for when the screen returns.
            context.startActivityForResult(intent, 101)
            context.overridePendingTransition(R.anim.pay_slide_in_from_right, R.anim.pay_slide_out_to_right)
            PayLink.log("PROVIDER_H5_START", merchantId, outOrderNo, null, model, cashierType)
        } catch (e: Exception) {
            // Every exception raised in the block, including the code-30 ones above, is rewrapped
            // here as code 300. Callers therefore only ever see 300 from this method.
            throw PayErrorException(300, "startH5Pay error: " + e.message, e)
        }
    }

    @JvmStatic
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?, callback: PayListener): Boolean {
        // The result code and data are ignored. Any return with code 101 reports 0 with a null
        // payload, so the callback carries no pay outcome from the screen itself.
        if (requestCode == 101) {
            callback.onPayFinish(0, null)
            return true
        }
        return false
    }
}
