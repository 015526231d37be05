// Bukkit API stand-in.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only four of Bukkit's chat colours exist here; the real enum has many more.
	 */
	GREEN('a'), YELLOW('e'), WHITE('f'), DARK_RED('4');
	final char code;
	ChatColor(char code){ this.code = code; }
	public String toString(){ return "§" + code; }
}
