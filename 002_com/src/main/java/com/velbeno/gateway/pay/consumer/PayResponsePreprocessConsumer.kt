/*
 * Acts as an Rx consumer step that copies the pay attachment from a create-order response into the
 * shared payment info, overwriting any earlier value.
 */
package com.velbeno.gateway.pay.consumer

import com.velbeno.gateway.pay.params.PaymentInfo
import com.velbeno.gateway.pay.response.CreatePayOrderResponse

import io.reactivex.functions.Consumer

class PayResponsePreprocessConsumer(private val mPaymentInfo: PaymentInfo) : Consumer<CreatePayOrderResponse> {
    override fun accept(response: CreatePayOrderResponse) {
        mPaymentInfo.mPayAttach = response.mPayAttach
    }
}
