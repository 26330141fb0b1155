/*
 * Wraps one lateinit photo string, which throws if it is read before assignment.
 */
package com.ralsanex.pvf.Models

class Photo : BaseModel() {
    lateinit var photo: String
}
