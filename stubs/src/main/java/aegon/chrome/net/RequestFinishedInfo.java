// Stand-in for the vendor network stack's (Cronet-based) request report, aegon.chrome.net.RequestFinishedInfo:
// the timing of a finished request. Only the members the project calls.
package aegon.chrome.net;

import java.util.Date;

public abstract class RequestFinishedInfo {

  /**
   * Times of a request's phases; null where the phase did not happen.
   */
  public abstract static class Metrics {
    public abstract Date getRequestStart();

    public abstract Date getDnsStart();

    public abstract Date getDnsEnd();

    public abstract Date getConnectStart();

    public abstract Date getConnectEnd();

    public abstract Date getSendingStart();

    public abstract Date getSendingEnd();

    public abstract Date getResponseStart();

    public abstract Date getRequestEnd();

    public abstract Long getReceivedByteCount();
  }

  public abstract Metrics getMetrics();
}
