/*
 * Stand-in endpoints of the ANM SDK's hosts (app.sdkhost.example, login.sdkhost.example,
 * logins.sdkhost.example, app.report.example) and the channel host lianyun.channel.example.
 */
package standin;

final class AnmEndpoints {

    static void register(StandInServer server) {
    }
}
