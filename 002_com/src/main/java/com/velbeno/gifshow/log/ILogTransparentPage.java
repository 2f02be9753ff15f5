/*
 * Declares no members, so implementing it only adds a type that code can check with instanceof.
 */
package com.velbeno.gifshow.log;

public interface ILogTransparentPage {
}
