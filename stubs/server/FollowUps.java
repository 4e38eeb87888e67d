/*
 * Part of the stand-in CRM server (see CrmServer): follow-ups, replies and comments, the advisor's boxes and work lists.
 */
package server;

class FollowUps {

    static void register(CrmServer s) {
    }
}
