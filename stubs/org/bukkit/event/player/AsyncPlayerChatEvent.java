// Bukkit API stand-in.
package org.bukkit.event.player;

public class AsyncPlayerChatEvent extends PlayerEvent {
	/**
	 * Final here; Bukkit's event also has setMessage.
	 */
	final String message;
	public AsyncPlayerChatEvent(org.bukkit.entity.Player p, String m){ super(p); message = m; }
	public String getMessage(){ return message; }
}
