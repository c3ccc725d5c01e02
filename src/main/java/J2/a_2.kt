/*
 * An interface with no members, the type of F2 g_2's first field.
 */
package J2

interface a_2
