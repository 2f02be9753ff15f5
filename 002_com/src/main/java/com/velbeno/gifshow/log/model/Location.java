package com.velbeno.gifshow.log.model;

/**
 * The device's location.
 */
public class Location {
}
