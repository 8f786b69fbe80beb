package com.valvoto.cannon_auction.AppUtils

import java.text.DecimalFormat

/** Writes a number with thousands separators: "12345" and "12345.0" give "12,345". */
class Comma_Separated_String {
    fun commaSeparated_String(strNumber: String?): String {
        // Text that is not a number ("null", "N/A") is shown as it came.
        val number = strNumber?.trim()?.toDoubleOrNull() ?: return strNumber.toString()
        // At most two decimals are kept and trailing zeros dropped, so "1234.567" gives
        // "1,234.57". Separators follow the default locale.
        return DecimalFormat("#,###.##").format(number)
    }
}
