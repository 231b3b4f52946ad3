/*
 * Stand-in for the school's portal server (not the real one). Teacher profiles, follows, evaluations of teachers and the comments on them.
 */
package portal;

public class Teachers {

    static void register(PortalServer portal) {
    }
}
