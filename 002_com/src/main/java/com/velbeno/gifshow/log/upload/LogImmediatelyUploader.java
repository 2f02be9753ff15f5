package com.velbeno.gifshow.log.upload;

/**
 * Sends the pending logs at once; the host may supply one.
 */
public interface LogImmediatelyUploader {
}
