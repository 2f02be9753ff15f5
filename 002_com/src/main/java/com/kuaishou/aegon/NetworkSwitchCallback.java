/*
 * Callback for the outcome of a network switch: one status per attempt, an error message, and
 * quality details.
 */
package com.kuaishou.aegon;

/**
 * Told how a network switch (activating another network for the process) went.
 */
public interface NetworkSwitchCallback {

  enum Status {
    NETWORK_SWITCH_CLOSE,
    NETWORK_NO_PERMISSION,
    NETWORK_SWITCH_ERROR,
    NETWORK_SWITCH_RESET,
    NETWORK_SWITCH_EXPIRED,
    NETWORK_SPEED_FAILED,
    NETWORK_NQE_NOT_POOR,
    NETWORK_ACTIVATE_ONLY,
    NETWORK_SWITCH_SUCCESS,
    NETWORK_BIND_FAILED
  }

  void switchNetwork(Status status);

  void onError(String message);

  /**
   * Gives the quality score and the speed measurement's cost.
   */
  void onNetworkInfo(int nqeScore, long speedCost);
}
