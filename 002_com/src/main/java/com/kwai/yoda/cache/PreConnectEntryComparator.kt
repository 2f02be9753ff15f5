/*
 * Sorts map entries by their Long values, largest first, by swapping the arguments to
 * compareValues.
 */
package com.kwai.yoda.cache

import kotlin.comparisons.compareValues

import java.util.Comparator

class PreConnectEntryComparator : Comparator<MutableMap.MutableEntry<String, Long>> {
  override fun compare(arg0: MutableMap.MutableEntry<String, Long>?, arg1: MutableMap.MutableEntry<String, Long>?): Int {
    // compareValues ranks null lowest, and the reversal then places null entries or values last;
    // for values 5 and 9, 9 comes first.
    return compareValues(arg1?.value, arg0?.value)
  }
}
