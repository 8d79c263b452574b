/*
 * One DNS name from the server list, a flag for whether its addresses should be used, and those
 * addresses as strings.
 */
package com.tencent.mapapi.gps;

import java.util.LinkedList;

public final class DnsEntry
{
  public boolean usedIp;
  
  public String dnsName;
  
  public LinkedList ips;
}
