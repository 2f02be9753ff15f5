/*
 * Identifies a bridge function by namespace and command. Gson maps them from the keys "namespace"
 * and "name".
 */
package com.kwai.yoda.kernel.bridge

import com.google.gson.annotations.SerializedName

/**
 * Yoda 方法信息类，由方法名和命名空间组成，用于 JSBridge 权限管理
 */
class FunctionInfo(
  @SerializedName("namespace") @JvmField var namespace: String,
  @SerializedName("name") @JvmField var command: String
) {

  /**
   * Equality compares both fields, in line with hashCode, so duplicate entries collapse in the
   * sets that WebBridgeGuard builds.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FunctionInfo) return false
    if (this.namespace != other.namespace) return false
    return this.command == other.command
  }

  override fun hashCode(): Int {
    var result = this.namespace.hashCode()
    result = 31 * result + this.command.hashCode()
    return result
  }

}
