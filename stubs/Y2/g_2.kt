// Stands in for the Flutter engine's binary reply.
package Y2

interface g_2
