/*
 * Receives the outcome of one certification flow.
 */
package com.teltatra.sdk.allin.channel.antiaddiction.usercertification;

public interface CertificationListener {

  void onResult(CertificationResult certificationResult);

}
