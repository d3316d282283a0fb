/*
 * Stand-in for the WeChat pay demo's Constants: the WeChat app id, a placeholder until the
 * payment answer sets it.
 */
package net.sourceforge.simcpux;

public class Constants {

    public static String APP_ID = "YOUR_APP_ID";
}
