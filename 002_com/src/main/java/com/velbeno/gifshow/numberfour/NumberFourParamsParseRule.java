/*
 * Plain Gson model read from the keys paramsRule and targetField. Both fields are public and stay
 * null when their key is absent.
 */
package com.velbeno.gifshow.numberfour;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reads one value out of a params text (key=value pairs or JSON, path mParamsRule) into
 * mTargetField.
 */
public class NumberFourParamsParseRule {
    @SerializedName("paramsRule")
    public List<String> mParamsRule;
    @SerializedName("targetField")
    public String mTargetField;
}
