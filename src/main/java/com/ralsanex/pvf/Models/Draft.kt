/*
 * Pairs one Project with one Purchase, both required at construction.
 */
package com.ralsanex.pvf.Models

class Draft(var project: Project, var purchase: Purchase) : BaseModel()
