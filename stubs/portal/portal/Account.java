/*
 * Stand-in for the school's portal server (not the real one). Account status of the service plans, password change and learning materials.
 */
package portal;

public class Account {

    static void register(PortalServer portal) {
    }
}
