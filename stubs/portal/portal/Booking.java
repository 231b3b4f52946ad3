/*
 * Stand-in for the school's portal server (not the real one). Booking lessons: service plans, the weekly grid, free teachers, bookings and cancelling, time zone and 12/24-hour display, the teacher list, scheduling feedback.
 */
package portal;

public class Booking {

    static void register(PortalServer portal) {
    }
}
