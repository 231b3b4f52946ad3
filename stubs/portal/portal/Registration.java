/*
 * Stand-in for the school's portal server (not the real one). Free-lesson registration and the recovery of the login ID and the password.
 */
package portal;

public class Registration {

    static void register(PortalServer portal) {
    }
}
