package com.velbeno.gifshow.log.model;

/**
 * The cell the device is camped on.
 */
public class CellLocationInfo {
}
