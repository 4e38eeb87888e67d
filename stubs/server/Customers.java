/*
 * Part of the stand-in CRM server (see CrmServer): customers, their list, filters and search, the record and its parts, adding one, the public pool.
 */
package server;

class Customers {

    static void register(CrmServer s) {
    }
}
