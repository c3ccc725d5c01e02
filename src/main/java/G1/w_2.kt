package G1

typealias w_2 = X0.b_2
