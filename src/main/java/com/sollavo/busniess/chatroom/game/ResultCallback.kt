/*
 * Delivers one nullable string result back to whoever issued a request.
 */
package com.sollavo.busniess.chatroom.game

interface ResultCallback {
    fun onResult(result: String?)
}
