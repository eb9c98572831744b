package com.torvoto.amorenmexico.libs

object NumberHelper {
    fun floorDiv(x: Int, y: Int): Int {
        val quotient = x / y
        // round toward negative infinity when the signs differ and the division is inexact
        return if ((x xor y) < 0 && y * quotient != x) quotient - 1 else quotient
    }
}
