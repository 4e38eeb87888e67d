/*
 * Part of the stand-in CRM server (see CrmServer): rankings and points, bulletins, notices and messages, WeChat chat, SMS contacts.
 */
package server;

class Messages {

    static void register(CrmServer s) {
    }
}
