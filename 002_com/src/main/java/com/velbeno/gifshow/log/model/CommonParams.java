package com.velbeno.gifshow.log.model;

/**
 * Common fields a page gives all its events.
 */
public class CommonParams {
}
