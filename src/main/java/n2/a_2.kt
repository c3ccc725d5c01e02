package n2

typealias a_2 = X0.b_2
