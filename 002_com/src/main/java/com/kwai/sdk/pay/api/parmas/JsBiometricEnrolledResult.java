/*
 * JS result carrying the inherited result code and an "enrolled" flag, both set by the
 * constructor.
 */
package com.kwai.sdk.pay.api.parmas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JsBiometricEnrolledResult extends BaseResult implements Serializable {
  public JsBiometricEnrolledResult(int result, boolean enrolled) {
    this.mResult = result;
    this.enrolled = enrolled;
  }

  @SerializedName("enrolled")
  public boolean enrolled;
}
