/*
 * The map answered for a tag is keyed by class, so it holds at most one object per class under
 * that tag.
 */
package com.smile.gifshow.annotation.inject;

import java.util.Map;

/**
 * An object that keeps other objects under tags, by their class.
 */
public interface TagOwner {
  Map<Class, Object> getObjectsByTag(String tag);
}
