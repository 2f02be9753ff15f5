/*
 * Singleton created lazily through a holder class; it has no members besides its accessor.
 */
package com.teltatra.sdk.allin.channel.antiaddiction.usercertification;

public class CertificationManager {

  private CertificationManager() {
  }

  private static final class Holder {
    private static final CertificationManager INS = new CertificationManager();
  }

  public static CertificationManager getIns() {
    return Holder.INS;
  }


}
