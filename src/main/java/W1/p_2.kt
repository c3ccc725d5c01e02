package W1

typealias p_2 = X0.b_2
