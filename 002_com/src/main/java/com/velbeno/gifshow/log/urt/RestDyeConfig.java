package com.velbeno.gifshow.log.urt;

/**
 * Server config of the user route trace (dyed events).
 */
public class RestDyeConfig {
}
