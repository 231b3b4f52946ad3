/*
 * Stand-in for the school's portal server (not the real one), named in the Stand-ins section of
 * the project README. One endpoint of the stand-in.
 */
package portal;

/** Answers one request: the returned object becomes "data" of a success envelope, a Reply is sent as it is. */
public interface Endpoint {
    Object handle(Req req) throws Exception;
}
