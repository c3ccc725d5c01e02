/*
 * Two interfaces with no members, used as field types by F2's classes.
 */
package H2

interface i_2

interface g_2
