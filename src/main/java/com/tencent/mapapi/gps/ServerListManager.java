/*
 * Holds the current server list, keeps it in step with the network operator and serves DNS lookups
 * from it. initialize hooks operator changes to requestServerList, refreshes the operator type and
 * then loads the cached list. requestServerList fetches a newer list on a DnsRequestThread.
 * onResponse accepts a result only when its operator matches the current one, then caches it.
 * findDnsEntry answers from whichever list is held at the time.
 */
package com.tencent.mapapi.gps;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerListManager implements ResponseListener {
    private static ServerListManager instance;

    private ServerList serverList;

    private OperatorListener operatorListener;

    private ServerListManager() {
        operatorListener = new ServerListOperatorListener(this);
    }

    public static ServerListManager getInstance() {
        if (instance == null) {
            instance = new ServerListManager();
        }

        return instance;
    }

    /**
     * Returns null when the "update" field is 0 or when decoding or parsing throws, so the held
     * list is not replaced.
     */
    private static ServerList parseServerList(byte[] bytes, String charset) {
        ServerList result = null;

        try {
            String text = new String(bytes, charset);
            JSONObject root = new JSONObject(text);

            int update = root.getInt("update");

            if (update != 0) {
                result = ServerList.fromJson(root);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Rebuilds JSON with the keys ServerList.fromJson reads. An entry whose ips is null is written
     * without an ips key.
     */
    private synchronized void saveToCache() {
        try {
            ServerList sl = serverList;
            JSONObject obj = new JSONObject();
            obj.put("batch", sl.batch);
            obj.put("operator", sl.operator);

            if (sl.dnsEntries != null) {
                JSONArray dnsList = new JSONArray();
                for (DnsEntry ds : (LinkedList<DnsEntry>) sl.dnsEntries) {
                    JSONObject dns = new JSONObject();
                    dns.put("dnsname", ds.dnsName);
                    dns.put("used_ip", ds.usedIp);
                    if (ds.ips != null) {
                        JSONArray ips = new JSONArray();
                        for (String ip : (LinkedList<String>) ds.ips) {
                            ips.put(ip);
                        }

                        dns.put("ips", ips);
                    }

                    dnsList.put(dns);
                }

                obj.put("dns", dnsList);
            }

            String text = obj.toString();

            // Text over 8000 characters is not cached at all. A failed clear also skips the save,
            // so no second row is added.
            if (text.length() > 8000) {
                return;
            }

            if (!ServerListCache.clearServerList()) {
                return;
            }

            ServerListCache.saveServerList(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A cached list from another operator is ignored, leaving serverList as it was.
     */
    private synchronized void loadFromCache() {
        String text = ServerListCache.readServerList();
        if (StringUtil.isEmpty(text)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(text);
            ServerList serverList = ServerList.fromJson(obj);

            // check operator
            if (serverList.operator == OperatorMonitor.getOperatorType()) {
                this.serverList = serverList;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Returns the first entry, in list order, whose dnsName starts with the given name; for "a.b",
     * both "a.b" and "a.bc" match. Returns null when no list is held, it has no entries, or its
     * operator differs from the current one.
     */
    public final DnsEntry findDnsEntry(String name) {
        DnsEntry ds = null;

        if (serverList == null) {
            return null;
        }

        ServerList sl = serverList;
        int operator = OperatorMonitor.getOperatorType();

        if (sl.dnsEntries == null) {
            return null;
        }

        // check operator
        if (sl.operator != operator) {
            return null;
        }

        for (Iterator it = sl.dnsEntries.iterator(); it.hasNext();) {
            ds = (DnsEntry) it.next();

            if (ds.dnsName != null && ds.dnsName.indexOf(name) == 0) {
                return ds;
            }
        }

        return null;
    }

    /**
     * Runs on the request thread. A failed request, an unparsable reply or an operator mismatch
     * leaves the held list and the cache unchanged.
     */
    @Override
    final public void onResponse(boolean success, byte[] responseData, String responseText) {
        if (!success) {
            return;
        }

        ServerList serverList = parseServerList(responseData, responseText);

        if (serverList == null || serverList.operator != OperatorMonitor.getOperatorType()) {
            // nothing parsed or operator doesn't match
            return;
        }

        if (serverList != null) {
            this.serverList = serverList;

            saveToCache();
        }
    }

    /**
     * The listener is registered first, so an operator change found by updateOperator starts
     * requestServerList before the cache is read; that request then sends batch 0.
     */
    public final void initialize() {
        OperatorMonitor.getInstance().setListener(operatorListener);
        OperatorMonitor.getInstance().updateOperator();
        loadFromCache(); // load cache after operator is updated, so only server list matching  
        //      current operator can be loaded
    }

    /**
     * Does nothing while the operator type is 0. The batch sent is that of the held list, or 0
     * when none is held. Without a network, the NetworkException is swallowed and the call ends
     * silently. Otherwise the reply arrives later through onResponse on the request thread.
     */
    public final void requestServerList() {
        int operator = OperatorMonitor.getOperatorType();

        if (operator == 0) {
            return;
        }

        String url = "http://config.example/server_list?fv=1&op=" + operator
            + "&ba=" + (this.serverList == null ? 0 : this.serverList.batch);

        try {
            if (!AppContext.hasNetwork()) {
                throw new NetworkException();
            }

            DnsRequestThread thread = new DnsRequestThread(url,
                "QQ Map Mobile", this);

            thread.start();

            new ConfigHolder(thread);
        } catch (Exception e) {
        }
    }

}
