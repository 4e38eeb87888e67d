/*
 * Part of the stand-in CRM server (see CrmServer): the advisor's tabs, dealer function settings, account settings, push and update.
 */
package server;

class Settings {

    static void register(CrmServer s) {
    }
}
