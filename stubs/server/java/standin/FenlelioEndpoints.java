/*
 * Stand-in endpoints of the fenlelio SDK's server hosts.
 */
package standin;

final class FenlelioEndpoints {

    static void register(StandInServer server) {
    }
}
