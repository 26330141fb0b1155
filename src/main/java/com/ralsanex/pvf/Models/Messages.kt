/*
 * Mutable message model whose status starts at Constants.Status.IN_PROGRESS and whose isUser flag
 * starts true.
 */
package com.ralsanex.pvf.Models

import com.ralsanex.pvf.Utils.Constants

class Messages : BaseModel() {

    var messageId: Int? = null

    var status: Int = Constants.Status.IN_PROGRESS

    var isUser: Boolean = true

    var idrol: Int? = null
    var iduser: Int? = null
    var idchannel: Int? = null
    /**
     * These four lateinit strings throw if they are read before assignment.
     */
    lateinit var message: String
    lateinit var createdAt: String
    lateinit var title: String
    lateinit var comment: String
}
