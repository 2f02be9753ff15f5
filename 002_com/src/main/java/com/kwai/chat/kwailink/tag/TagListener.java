/*
 * A single callback that returns a business's current set of tags.
 */
package com.kwai.chat.kwailink.tag;

import java.util.Set;

/**
 * Gives the current tags of a business, asked before each sync.
 */
public interface TagListener {
    Set<String> refreshTags();
}
