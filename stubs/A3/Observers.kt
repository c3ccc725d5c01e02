// Stands in for the Rx library's peek operators, whose side-effect callback their observers run.
package A3

/** Holds the side-effect callback an observer wrapper runs. */
class i_2(@JvmField val S: Any?)
