package com.velbeno.gifshow.log.whitelist;

/**
 * Role of the log manager that maps events by the whitelist; it declares no members of its own.
 */
public interface IMappingManager {
}
