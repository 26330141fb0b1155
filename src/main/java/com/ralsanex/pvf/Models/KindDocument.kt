/*
 * All three values come through the constructor and stay mutable.
 */
package com.ralsanex.pvf.Models

class KindDocument(
    var iddoctype: Int,
    var initialdoctype: String,
    var namedoctype: String
) : BaseModel()
