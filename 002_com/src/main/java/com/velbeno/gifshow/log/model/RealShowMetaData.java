package com.velbeno.gifshow.log.model;

/**
 * An element really shown on screen.
 */
public class RealShowMetaData {
}
