/*
 * Routes every request through one untyped call; the action string selects both the meaning and
 * the result type.
 */
package com.teltatra.sdk.allin.base.allinbase.interfaces;

/**
 * A generic action entry: the action name plus its arguments.
 */
public interface IBaseInterface {
    Object invoke(String action, Object... args);
}
