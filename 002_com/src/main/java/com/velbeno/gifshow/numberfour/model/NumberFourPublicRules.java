/*
 * Gson model holding the common rule list under commonRules. The list is null when the key is
 * absent.
 */
package com.velbeno.gifshow.numberfour.model;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.numberfour.NumberFourParseRule;

import java.util.List;

/**
 * Rules applied to every event type.
 */
public class NumberFourPublicRules {
    @SerializedName("commonRules")
    public List<NumberFourParseRule> commonRules;
}
