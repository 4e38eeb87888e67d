/*
 * Part of the stand-in CRM server (see CrmServer): stock and car allocation, car model lookup, trade-ins.
 */
package server;

class Stock {

    static void register(CrmServer s) {
    }
}
