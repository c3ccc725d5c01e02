// Stands in for an ML kit task holder.
package H1

class x7
