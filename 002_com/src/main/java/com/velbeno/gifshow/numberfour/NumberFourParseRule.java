/*
 * Gson model of a whitelist rule under the keys initValue, targetField, protoRule and paramsRules.
 * Absent keys leave their field null, and mParamsRules nests NumberFourParamsParseRule entries.
 */
package com.velbeno.gifshow.numberfour;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One whitelist rule: the stored field mTargetField gets mInitValue, or the value at the field
 * path mProtoRule, or the params read from there by mParamsRules.
 */
public class NumberFourParseRule {
    @SerializedName("initValue")
    public String mInitValue;
    @SerializedName("targetField")
    public String mTargetField;
    @SerializedName("protoRule")
    public List<String> mProtoRule;
    @SerializedName("paramsRules")
    public List<NumberFourParamsParseRule> mParamsRules;
}
