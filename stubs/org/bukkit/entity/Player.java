// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.*;

import net.md_5.bungee.api.chat.*;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	final String name;
	final List<String> permissions;
	// What it got online; its last button's click.
	public final List<String> received = new ArrayList<>();
	public String click;
	public Player(String name, List<String> permissions){ this.name = name; this.permissions = permissions; }
	public String getName(){ return name; }
	public boolean hasPermission(String p){ return permissions.contains(p); }
	public void sendMessage(String m){
		if(!Bukkit.getServer().players.contains(this)) return;
		received.add(m);
		System.out.println("[" + name + "] " + m);
	}
	public void kickPlayer(String reason){
		sendMessage("kicked: " + reason);
		Bukkit.getServer().players.remove(this);
	}
	/**
	 * Returns itself, not a separate Player.Spigot object as in Spigot.
	 */
	public Player spigot(){ return this; }
	public void sendMessage(BaseComponent c){
		// Needs a Text hover and a click event, unlike Spigot.
		Object hover = ((Text) c.getHoverEvent().getContents().get(0)).getValue();
		sendMessage(c.toPlainText() + " (hover: " + BaseComponent.toPlainText((BaseComponent[]) hover) + ") (click: " + (click = c.getClickEvent().getValue()) + ")");
	}
}
