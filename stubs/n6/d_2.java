/*
 * Stand-in for an obfuscated third-party initializer that MainActivity calls at start. Its code
 * is not to be had; this does nothing and decodes nothing.
 */
package n6;

import android.content.Context;

public final class d_2 {
    public static void e(Context context) {
    }
}
