/*
 * Parses the server list JSON into a batch number, an operator type and DnsEntry objects. The
 * expected shape is {"batch":n,"operator":n,"dns":[{"dnsname":s,"used_ip":b,"ips":[s,...]}]}.
 * ServerListManager writes the same keys when it caches a list.
 */
package com.tencent.mapapi.gps;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerList {
    /**
     * Sent back to the server as the ba parameter when requesting a newer list.
     */
    public int batch;
    
    /**
     * Compared with OperatorMonitor's current type; ServerListManager accepts a list only when the
     * two match.
     */
    public int operator;

    public LinkedList dnsEntries;

    /**
     * Any missing or mistyped key makes the org.json getters throw JSONException, which aborts the
     * whole parse rather than skipping the bad entry. Entries keep their array order.
     */
    public static ServerList fromJson(JSONObject obj) throws JSONException {
        ServerList serverList = new ServerList();

        serverList.batch = obj.getInt("batch");
        serverList.operator = obj.getInt("operator");

        serverList.dnsEntries = new LinkedList();

        JSONArray dnsEntries = obj.getJSONArray("dns");
        if (dnsEntries != null) {
            int i = 0, length = dnsEntries.length();
            for (i = 0; i < length; i++) {
                JSONObject item = dnsEntries.getJSONObject(i);
                if (item == null) { // invalid entry
                    continue;
                }

                DnsEntry entry = new DnsEntry();

                entry.dnsName = item.getString("dnsname");
                
                entry.usedIp = item.getBoolean("used_ip");

                entry.ips = new LinkedList();

                JSONArray ipList = item.getJSONArray("ips");
                if (ipList != null) {
                    int j = 0, iplen = ipList.length();
                    for (j = 0; j < iplen; j++) {
                        String ip = ipList.getString(j);
                        entry.ips.add(ip);
                    }
                }

                serverList.dnsEntries.add(entry);
            }
        }

        return serverList;
    }
}
