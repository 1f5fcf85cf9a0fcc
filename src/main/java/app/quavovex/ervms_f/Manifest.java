/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package app.quavovex.ervms_f;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "app.quavovex.ervms_f.permission.C2D_MESSAGE";
    }
}
