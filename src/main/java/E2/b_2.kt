/*
 * An interface with no members; D2's k_2 holds one as its first field.
 */
package E2

interface b_2
