/*
 * Holds two public double constants, one equal to Math.PI, and two static methods with empty
 * bodies.
 */
package b.m;

import b.ar;
import b.y;

@y(a = 4, b = {1, 1, 15}, c = {1, 0, 3}, d = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"}, h = 1)
public final class b_2 extends d {

    public static final double a = 2.718281828459045d;

    public static final double b = Math.PI;

    // The private constructor stops outside code from creating instances.
    private b_2() {
    }

    @ar(a = "1.2")
    public static void a() {
    }

    @ar(a = "1.2")
    public static void b() {
    }
}
