/*
 * Formats an amount as currency. It picks a locale and overrides the grouping, decimal and symbol
 * characters. It then strips the symbol from the formatted text and reattaches it on the chosen
 * side with no space.
 */
package com.melralor.core.utils

import com.melralor.core.implementations.AndroidApplication
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

fun formatCurrency(current : Double,
                   separator : String,
                   decimal : String,
                   symbol : String,
                   local : String,
                   symbolLeft : Boolean) : String {
    var formatter: NumberFormat

    // Only an exact 'language-COUNTRY' pair such as 'en-US' builds a locale; 'en' or 'zh-Hant-TW'
    // fall back to the device locale.
    val localInfo = local.split("-")

    if (localInfo.size == 2) {
        formatter = NumberFormat.getCurrencyInstance(Locale(localInfo[0], localInfo[1]))
    } else {
        formatter = NumberFormat.getCurrencyInstance(AndroidApplication.applicationContext().getLocale())
    }

    val symbols = DecimalFormatSymbols()

    // Only the first character of separator and decimal is used, so both must be non-empty.
    symbols.groupingSeparator = separator[0]
    symbols.currencySymbol = symbol
    symbols.monetaryDecimalSeparator = decimal[0]

    (formatter as DecimalFormat).decimalFormatSymbols = symbols
    var result = formatter.format(current).replace(symbol, "")

    if (symbolLeft) {
        result = "$symbol$result"
    } else {
        result = "${result}$symbol"
    }

    return result
}
