/*
 * Plain holder for one node parsed from a cached JSON response.
 */
package com.lib.request

class NodeBean {

    lateinit var name: String
    lateinit var preview: String
    lateinit var resources: String

}
