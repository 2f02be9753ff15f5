package com.velbeno.gifshow.log.model;

/**
 * A click in the second-generation click log.
 */
public class Click2MetaData {
}
