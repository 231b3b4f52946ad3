/*
 * Stand-in for the school's portal server (not the real one). Screens open to all: the student's own record (USER_INFO), the teacher team, credit score rules, version notes.
 */
package portal;

public class Common {

    static void register(PortalServer portal) {
    }
}
