/*
 * Final class whose only constructor is private, so outside code cannot instantiate it.
 */
package b.u;

@b.y(a = 4, b = {1, 1, 15}, c = {1, 0, 3}, d = {"kotlin/text/CharsKt__CharJVMKt", "kotlin/text/CharsKt__CharKt"}, h = 1)
public final class c extends e {
    private c() {
    }
}
