package l

typealias Z0_2 = X0.b_2
