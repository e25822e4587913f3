/*
 * Stand-in endpoints of the cytelix SDK's server hosts.
 */
package standin;

final class CytelixEndpoints {

    static void register(StandInServer server) {
    }
}
