package com.velbeno.gifshow.log.model;

/**
 * The log context a feed item carries.
 */
public class FeedLogCtx {
}
