// Bukkit API stand-in.
package org.bukkit;

public class Bukkit {
	static Server server;
	public static Server getServer(){ return server; }
}
