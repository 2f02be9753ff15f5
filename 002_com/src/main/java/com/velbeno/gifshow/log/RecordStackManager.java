package com.velbeno.gifshow.log;

/**
 * Role of the log manager named by its interface; it declares no members of its own.
 */
public interface RecordStackManager {
}
