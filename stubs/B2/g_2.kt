// Stands in for the ML kit's component.
package B2

class g_2
