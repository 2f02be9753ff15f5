/*
 * Switches that pick and tune the sensor register, with defaults false except intervalFactor; Gson
 * writes and reads it under the @SerializedName keys when KwaiSensorManager persists it to
 * SharedPreferences.
 */
package com.velbeno.utility.hardware;

import com.google.gson.annotations.SerializedName;

public class KwaiSensorConfig {

    /**
     * When false, KwaiSensorManager uses OriginalSensorRegister and the other flags have no
     * effect.
     */
    @SerializedName("enableSensorOpt")
    public boolean enableSensorOpt;
    @SerializedName("enableLimitFrequency")
    public boolean enableLimitFrequency;
    /**
     * Scales each listener's requested period into the minimum gap between forwarded events; with
     * 0.8, a 200000 µs period lets an event through once 160000 µs have passed.
     */
    @SerializedName("intervalFactor")
    public float intervalFactor = 0.8f;
    @SerializedName("enableSingleSensorThread")
    public boolean enableSingleSensorThread;
    @SerializedName("enableApplicationContext")
    public boolean enableApplicationContext;
    @SerializedName("enableSingleListener")
    public boolean enableSingleListener;
    @SerializedName("enableAsyncRegister")
    public boolean enableAsyncRegister;

    @Override
    public String toString() {
        return "KwaiSensorConfig{" +
                "enableSensorOpt=" + enableSensorOpt +
                ", enableLimitFrequency=" + enableLimitFrequency +
                ", intervalFactor=" + intervalFactor +
                ", enableSingleSensorThread=" + enableSingleSensorThread +
                ", enableApplicationContext=" + enableApplicationContext +
                ", enableSingleListener=" + enableSingleListener +
                ", enableAsyncRegister=" + enableAsyncRegister +
                '}';
    }
}
