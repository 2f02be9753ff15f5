/*
 * The game receives the jump as a JSONObject and reads those two keys itself.
 */
package com.teltatra.sdk.allin.plugin.galtazo.internal;

import org.json.JSONObject;

/**
 * Hands an in-game jump ({"hasNext", "scheme"}) to the game.
 */
public interface OnInnerJumpListener {
    void onInnerJump(JSONObject params);
}
