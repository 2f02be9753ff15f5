/*
 * Five-argument form that packs its arguments into an array for ImmutableSetBuilder, so the same
 * null and duplicate checks apply.
 */
package com.teltatra.sdk.allin.internaltools;

import java.util.Set;

public class ImmutableSetFactory {

    public static Set of(Object o1, Object o2, Object o3, Object o4, Object o5) {
        return ImmutableSetBuilder.of(new Object[]{o1, o2, o3, o4, o5});
    }
}
