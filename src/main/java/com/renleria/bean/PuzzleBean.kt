/*
 * Declares a mutable data class pairing tag, data and a TestBean.
 */
package com.renleria.bean

data class PuzzleBean(var tag:String,var data:String,var test:TestBean)
