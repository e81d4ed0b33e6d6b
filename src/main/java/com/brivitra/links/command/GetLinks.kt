/*
 * Declares the data shapes for fetching links. A request carries department, type and patient
 * identifiers, and the response nests reports inside named categories. Transport annotations give
 * each level its wire name.
 */
package com.brivitra.links.command

import app.command.TransportProperty
import app.command.TransportService

class GetLinks {
    @TransportService
    data class Request(val DepartmentID: String, val Type: Int, val PatientID: String)

    @TransportService(transportName = "Items")
    data class Response(@get:TransportProperty(isDefaultProperty = true, transportName = "Category")
                        var Categories: List<Category> = emptyList())

    @TransportService(transportName = "Category")
    data class Category @JvmOverloads constructor(@get:TransportProperty(isDefaultProperty = true)
                        var Reports: List<Report> = emptyList(),
                        @get:TransportProperty(useAlternateKeyType = true)
                        var Name: String = "")

    @TransportService(transportName = "Reports")
    data class Report @JvmOverloads constructor(var Name: String? = null, var Id: String? = null, var Desc: String? = null,
                      var Link: String? = null, var Other: String? = null)
}
