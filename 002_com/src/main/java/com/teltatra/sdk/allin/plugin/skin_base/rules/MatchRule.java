/*
 * Base match rule whose equality depends only on mTag.
 */
package com.teltatra.sdk.allin.plugin.skin_base.rules;

import android.text.TextUtils;

abstract public class MatchRule implements IMatchRule {
    protected String mTag;

    @Override
    public boolean equals(Object obj) {
        boolean isEquals = false;

        if (obj instanceof MatchRule) {
            MatchRule tempRule = (MatchRule) obj;
            // A null or empty tag makes a rule unequal to every rule, itself included.
            if (!TextUtils.isEmpty(mTag) && mTag.equals(tempRule.mTag)) {
                isEquals = true;
            }
        }

        return isEquals;
    }
}
