/*
 * Serializable type with no fields, for results whose only information is that they completed; the
 * fixed serialVersionUID keeps its serialized form stable.
 */
package com.kwai.middleware.leia.response;

import java.io.Serializable;

/**
 * The answer of a call that carries no data: only that it completed.
 */
public class EmptyResponse implements Serializable {
  private static final long serialVersionUID = 1L;
}
