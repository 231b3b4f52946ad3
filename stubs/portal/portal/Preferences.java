/*
 * Stand-in for the school's portal server (not the real one). Account settings: personal information, scheduling preferences and the lesson questionnaire.
 */
package portal;

public class Preferences {

    static void register(PortalServer portal) {
    }
}
