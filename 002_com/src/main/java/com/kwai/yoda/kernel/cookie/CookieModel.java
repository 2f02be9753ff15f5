package com.kwai.yoda.kernel.cookie;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class CookieModel {
}
