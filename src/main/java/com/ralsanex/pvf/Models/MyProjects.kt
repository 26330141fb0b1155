/*
 * Holds two Project lists, compras and creditos, and each starts empty.
 */
package com.ralsanex.pvf.Models

class MyProjects : BaseModel() {
    var compras: ArrayList<Project> = arrayListOf()
    var creditos: ArrayList<Project> = arrayListOf()
}
