/*
 * Builds a read-only set from an array, rejecting null elements with NullPointerException and
 * repeated elements with IllegalArgumentException, so each input yields exactly one entry.
 */
package com.teltatra.sdk.allin.internaltools;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class ImmutableSetBuilder {

    public static Set of(Object[] a) {
        HashSet set = new HashSet(a.length);
        for(Object element : a){
            // 非空且无重复校验
            Objects.requireNonNull(element);
            // HashSet.add returns false for an equal element already present, for example [1, 1]
            // fails on its second item.
            if (!set.add(element)){
                throw new IllegalArgumentException("duplicate element: "+ element);
            }
        }
        return Collections.unmodifiableSet(set);
    }
}
