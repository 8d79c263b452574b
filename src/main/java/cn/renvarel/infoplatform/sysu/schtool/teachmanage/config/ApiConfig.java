/*
 * Holds a public, non-final static base address, so any class can read or reassign it.
 */
package cn.renvarel.infoplatform.sysu.schtool.teachmanage.config;

public final class ApiConfig {

	public static String baseUrl = "http://campus-api.example/index.php/";
}
