/*
 * Stand-in for the school's portal server (not the real one). The home screen after login: reminders, class recording, reminder settings, status updates, unread notices.
 */
package portal;

public class Home {

    static void register(PortalServer portal) {
    }
}
