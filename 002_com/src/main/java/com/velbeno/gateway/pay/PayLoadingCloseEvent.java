package com.velbeno.gateway.pay;

/**
 * Asks the popup loading page to close.
 */
public class PayLoadingCloseEvent {
}
