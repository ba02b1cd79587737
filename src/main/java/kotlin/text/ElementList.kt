package kotlin.text

/**
 * A [Collection] of match groups which can be accessed by their [index].
 */
interface ElementList : Collection<MatchGroup?> {

    /**
     * Returns the match group present at the [index], or `null`.
     */
    operator fun get(index: Int) : MatchGroup?
}
