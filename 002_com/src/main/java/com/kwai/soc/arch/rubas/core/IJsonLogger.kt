package com.kwai.soc.arch.rubas.core

import com.google.gson.JsonElement

/**
 * define object which can dump self statuses by json.
 */
interface IJsonLogger<CHILD> {

    /**
     * dump self statuses to target json by passed logger
     */
    fun logJson(child: CHILD, parent: JsonElement)
}
