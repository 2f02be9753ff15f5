/*
 * Holds the caller's load strategy and set of match rules for loadSkin, and its setters return
 * this so calls can be chained. A null strategy, or a null or empty rule set, leaves SkinManager's
 * current values in place.
 */
package com.teltatra.sdk.allin.plugin.skin_base;

import com.teltatra.sdk.allin.plugin.skin_base.rules.MatchRule;
import com.teltatra.sdk.allin.plugin.skin_base.strategy.LoadStrategy;

import java.util.Set;

public class SkinConfig {
    private LoadStrategy loadStrategy;
    private Set<MatchRule> matchRuleSet;

    public LoadStrategy getLoadStrategy() {
        return loadStrategy;
    }

    public SkinConfig setLoadStrategy(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
        return this;
    }

    public Set<MatchRule> getMatchRuleSet() {
        return matchRuleSet;
    }

    public SkinConfig setMatchRuleSet(Set<MatchRule> matchRuleSet) {
        this.matchRuleSet = matchRuleSet;
        return this;
    }
}
