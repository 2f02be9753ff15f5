package com.kwai.middleware.azeroth.logger;

/**
 * Handles the params a page hands the logger through the JS interface.
 */
public interface ITransJSParamHandler {
}
