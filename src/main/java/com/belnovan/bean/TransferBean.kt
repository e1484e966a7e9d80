/*
 * Mutable record of four strings, each defaulting to empty, so it can be built without arguments.
 */
package com.belnovan.bean

data class TransferBean(
    var name: String = "",
    var avatar: String = "",
    var sip: String = "",
    var phone: String = ""
)
