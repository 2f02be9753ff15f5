/*
 * Parcelable value describing one payment choice: a display name, a provider and a payment method,
 * so it can be passed between Android components. writeToParcel writes the fields as name,
 * provider, paymentMethod, and the Parcel constructor reads them back in exactly that order, so
 * both must change together. CREATOR is the static factory Android uses to rebuild instances and
 * arrays from a Parcel.
 */
package com.teltatra.sdk.allin.plugin.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付选项
 */
public class PayOptionBean implements Parcelable {

  private final String name;
  private final String provider;
  private final String paymentMethod;

  /**
   * The arguments come in the order provider, name, paymentMethod, which differs from the field
   * and parcel order. Callers must pass provider first.
   */
  public PayOptionBean(String provider, String name, String paymentMethod) {
    this.name = name;
    this.provider = provider;
    this.paymentMethod = paymentMethod;
  }

  protected PayOptionBean(Parcel in) {
    name = in.readString();
    provider = in.readString();
    paymentMethod = in.readString();
  }

  public String getName() {
    return name;
  }

  public String getProvider() {
    return provider;
  }

  public String getPaymentMethod() {
    return paymentMethod;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(provider);
    dest.writeString(paymentMethod);
  }

  /**
   * Android looks up this static field by name when unmarshalling, so it must stay public, static
   * and named CREATOR.
   */
  public static final Creator<PayOptionBean> CREATOR = new Creator<PayOptionBean>() {
    @Override
    public PayOptionBean createFromParcel(Parcel in) {
      return new PayOptionBean(in);
    }

    @Override
    public PayOptionBean[] newArray(int size) {
      return new PayOptionBean[size];
    }
  };
}
