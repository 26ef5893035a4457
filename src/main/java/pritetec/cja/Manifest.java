/*
 * Holds one permission-name string constant inside a nested holder class.
 */
package pritetec.cja;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pritetec.cja.permission.C2D_MESSAGE";
    }
}
