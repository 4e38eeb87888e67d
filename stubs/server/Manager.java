/*
 * Part of the stand-in CRM server (see CrmServer): the manager's tabs, statistics, advisors, customer assignment and daily reports.
 */
package server;

class Manager {

    static void register(CrmServer s) {
    }
}
