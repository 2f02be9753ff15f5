/*
 * Gson model of the whole whitelist: one rule list per event kind (page show, click, element show)
 * plus the public rules. Any list missing from the JSON stays null rather than empty.
 */
package com.velbeno.gifshow.numberfour.model;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.numberfour.NumberFourParseRule;

import java.util.List;

/**
 * Which fields of each event type the store keeps.
 */
public class NumberFourWhitelist {
    @SerializedName("pageShowEventRules")
    public List<NumberFourParseRule> pageShowEventRules;
    @SerializedName("clickEventRules")
    public List<NumberFourParseRule> clickEventRules;
    @SerializedName("elementShowEventRules")
    public List<NumberFourParseRule> elementShowEventRules;
    @SerializedName("numberFourPublicRules")
    public NumberFourPublicRules numberFourPublicRules;
}
