/*
 * Holds one payment monitoring record in public fields. The constructor copies the given result
 * code, order number, error message and payment descriptors, records the creation time, and
 * resolves a readable result name from the code. toString renders every field for logging.
 */
package com.velbeno.gateway.pay.monitor;

import com.velbeno.gateway.pay.logger.PayLink;

public class MonitorItem {
    public int code;
    /**
     * Wall-clock milliseconds taken when the item is constructed, not when it is later reported.
     */
    public long timestamp;
    public String resultName;
    public String outOrderNo;
    public String errorMsg;
    public String provider;
    public String channelType;
    public String paymentMethod;
    public String cashierType;

    public MonitorItem(int result, String outOrderNo, String errorMsg,
                       String provider,
                       String channelType,
                       String paymentMethod,
                       String cashierType) {
        this.code = result;
        this.outOrderNo = outOrderNo;
        this.errorMsg = errorMsg;
        this.provider = provider;
        this.channelType = channelType;
        this.paymentMethod = paymentMethod;
        this.cashierType = cashierType;
        this.timestamp = System.currentTimeMillis();
        // Derived once from the code passed in, so it will not follow later changes to the public
        // code field.
        this.resultName = PayLink.getResultStatus(result);
    }

    @Override
    public String toString() {
        return "MonitorItem{" +
                "code=" + code +
                ", timestamp=" + timestamp +
                ", resultName='" + resultName + '\'' +
                ", outOrderNo='" + outOrderNo + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", provider='" + provider + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", channelType='" + channelType + '\'' +
                ", cashierType='" + cashierType + '\'' +
                '}';
    }
}
