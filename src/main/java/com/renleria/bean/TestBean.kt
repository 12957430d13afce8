/*
 * Declares a mutable data class holding two strings, res1 and res2.
 */
package com.renleria.bean

data class TestBean(var res1:String,var res2:String)
