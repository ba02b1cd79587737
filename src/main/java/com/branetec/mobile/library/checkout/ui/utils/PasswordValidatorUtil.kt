/*
 * Scores password strength with the zxcvbn library. Anything under eight characters is rejected
 * first, and username prefixes and names are passed as user inputs so passwords built from them
 * score lower.
 */
package com.branetec.mobile.library.checkout.ui.utils

import com.nulabinc.zxcvbn.Zxcvbn

class PasswordValidatorUtil {
    private val zxcvbn: Zxcvbn = Zxcvbn()

    companion object {
        const val TOO_WEAK = 0
        const val WEAK = 1
        const val STRONG = 2
        const val VERY_STRONG = 3
    }

    fun containsSpaces(chars: CharArray): Boolean {
        // Only the ASCII space counts; tabs and other whitespace do not.
        return chars.contains(' ')
    }

    fun getSanitizedInputsFromUsername(username: String?): List<String> {
        if (username.isNullOrEmpty() || !username.contains("@")) {
            return arrayListOf()
        }
        val permutations = mutableListOf<String>()
        var localPart = username.split("@")[0]
        // local parts shorter than 8 characters yield no inputs
        if (localPart.length < 8) {
            return permutations
        }
        val prefixes = mutableListOf<String>()
        var start = 0
        var length = localPart.length
        // Collects prefixes of the text before the first @, from full length down to eight
        // characters, longest first: user.name12 gives user.name12, user.name1, user.name and
        // user.nam.
        for (i in 0 until localPart.length - 7) {
            val newWord = localPart.substring(start, length--)
            prefixes.add(newWord)
        }

        return prefixes
    }

    fun getStrength(password: String, username: String?, firstName: String = "", lastName: String = ""): Int {
        if (!hasMinimumChar(password)) {
            return 0
        }
        val secretInputs = mutableListOf<String>()
        secretInputs.addAll(getSanitizedInputsFromUsername(username))
        secretInputs.addAll(listOf<String>(firstName, lastName))
        val strength = zxcvbn.measure(password, secretInputs)

        return strength.score
    }

    fun hasMinimumChar(password: String?): Boolean {
        if (password.isNullOrEmpty()) {
            return false
        }
        // Since \w and \W together match any character and matches needs the whole string, this
        // only checks for at least eight characters.
        val regex = Regex("[\\w\\W]{8,}")

        return password.matches(regex)
    }
}
