/*
 * Base class for command interceptors. For each command of the matching subtype, it copies the
 * command's fields into the interceptor before onCommandReceived runs, so a subclass reads them
 * from its own properties during that call. Every other command passes through untouched.
 */
package com.kwai.android.register.core.command

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.kwai.android.common.bean.Channel
import com.kwai.android.common.intercept.Interceptor

/**
 * Handles the commands of one kind ([getSubType]): their JSON payload goes to
 * [onCommandReceived], with the command's [channel], [id] and [context] at hand. Every command
 * is handed on.
 */
abstract class BaseCommandInterceptor : Interceptor<CommandChain> {

    /**
     * Set only once a command of the matching subtype has arrived. Reading it before then throws,
     * because it is lateinit.
     */
    lateinit var channel: Channel
    var id: String? = null
    lateinit var context: Context

    abstract fun getSubType(): Int

    abstract fun onCommandReceived(json: JsonObject)

    override fun intercept(chain: CommandChain) {
        val data = chain.commandData
        if (data.subType == getSubType()) {
            channel = chain.channel
            id = data.id
            context = chain.context
            val payload = data.payload
            // A null or empty payload gives an empty object. A malformed payload, or one that is
            // not a JSON object, throws; that skips the proceed below and ends the chain in
            // BaseChain with the exception stored.
            onCommandReceived(if (payload.isNullOrEmpty()) JsonObject() else JsonParser.parseString(payload).asJsonObject)
        }
        chain.proceed()
    }
}
