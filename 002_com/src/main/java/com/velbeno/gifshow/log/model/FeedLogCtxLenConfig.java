package com.velbeno.gifshow.log.model;

/**
 * Length limits of feed log contexts.
 */
public class FeedLogCtxLenConfig {
}
