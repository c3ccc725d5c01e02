/*
 * Declares an empty class with no members or behavior.
 */
package views

class ViewHandle
