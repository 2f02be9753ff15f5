package com.teltatra.sdk.allin.base.allinbase.utils;

/***占位类*/
public final class UtilsPlaceholder{
}
