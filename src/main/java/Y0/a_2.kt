package Y0

interface a_2 : X0.b_2
