/*
 * Produces the set of signature pairs for a request and salt.
 */
package com.velbeno.retrofit

import okhttp3.Request

interface SignSupplier {
  fun get(request: Request, tokenSalt: String): Set<Sign>
}
