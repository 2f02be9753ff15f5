package com.velbeno.utility.plugin;

/**
 * Base type of the apis that PluginManager hands out.
 */
public interface Plugin {
}
