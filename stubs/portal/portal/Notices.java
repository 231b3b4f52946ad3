/*
 * Stand-in for the school's portal server (not the real one). Notices, classroom chat history, lesson summaries and chat records.
 */
package portal;

public class Notices {

    static void register(PortalServer portal) {
    }
}
