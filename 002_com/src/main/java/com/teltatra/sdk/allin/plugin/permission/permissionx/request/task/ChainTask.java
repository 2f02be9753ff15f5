/*
 * One step of a permission-request chain: start begins it, request is its asking hook, and finish
 * hands control on.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request.task;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ExplainScope;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.ForwardScope;

import java.util.List;

public interface ChainTask {

    void start();

    void request(List<String> permissions);

    ExplainScope getExplainScope();

    ForwardScope getForwardScope();

    void finish();
}
