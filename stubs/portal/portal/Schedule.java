/*
 * Stand-in for the school's portal server (not the real one). Booked and taken lessons: the lists, the classroom link, rescheduling, class videos, lesson ratings and the teacher's feedback.
 */
package portal;

public class Schedule {

    static void register(PortalServer portal) {
    }
}
