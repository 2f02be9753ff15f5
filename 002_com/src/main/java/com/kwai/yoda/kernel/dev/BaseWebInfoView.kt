/*
 * Receives DebugBridgeRecord entries, whether invoke, success or error records.
 */
package com.kwai.yoda.kernel.dev

import com.kwai.yoda.kernel.dev.DevModel.DebugBridgeRecord

abstract class BaseWebInfoView {

  abstract fun addBridgeRecord(record: DebugBridgeRecord)
}
