/*
 * Two classes that each hold one nullable value in a public field.
 */
package B2

class i_2(@JvmField val b: Any?)

class l_2(@JvmField val a: Any?)
