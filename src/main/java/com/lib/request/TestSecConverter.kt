package com.lib.request

/**
 * The server payload's own encoding is not known here, so nothing is decoded: a zip archive is
 * handed back as it is (Request reads its first entry), anything else gives null (Request reads
 * the bytes as JSON).
 */
object TestSecConverter {

    fun decodeByte(data: ByteArray): ByteArray? {
        val zip = data.size >= 4 && data[0] == 'P'.code.toByte() && data[1] == 'K'.code.toByte() &&
                data[2] == 3.toByte() && data[3] == 4.toByte()
        return if (zip) data else null
    }
}
