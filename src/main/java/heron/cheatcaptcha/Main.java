package heron.cheatcaptcha;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements CommandExecutor, Listener {

	/**
	 * A key here means the player has a pending verify session holding that code. Chat filtering,
	 * freezing and the reminder timer all check this map.
	 */
	public static Map<Player, Integer> verify = new ConcurrentHashMap<Player, Integer>();
	
	public void onEnable(){
		getServer().getPluginManager().registerEvents(this, this);
		//Create configuration file
		this.getConfig().options().copyDefaults(true);
		// Writes the bundled config only when no config file exists yet, so edited settings are
		// kept.
		this.saveDefaultConfig();
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event){
		//Set "p" to be the one that joined
		final Player p = event.getPlayer();
		
		FileConfiguration config = this.getConfig();
		
		// Bypass players never get a code, so they are never frozen, chat-filtered or kicked.
		if(p.hasPermission("cheatcaptcha.bypass")){
			p.sendMessage(config.getString("bypassVerify").replaceAll("&", "§"));
			return;
		}
		
		if(config.getBoolean("askOnJoin") == false){
			return;
		}
		
		//Sends verify
		// Math.random() is below 1, so the code falls in 0..999. For example, 0.4567 * 1000 =
		// 456.7, which truncates to 456.
		int code = (int) (Math.random()*1000);
		verify.put(p, code);
		sendVerify(p);
		cooldown(p);
	}
	
	public void sendVerify(final Player p){
		FileConfiguration config = this.getConfig();
		
		//Send verify message
		TextComponent message = new TextComponent(config.getString("verifyButton").replaceAll("&", "§"));
		// The click sends "<dotCommand> /verify <code>" as the player. onChat accepts only this
		// exact text.
		message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, config.getString("dotCommand") + " /verify " + verify.get(p)));
		message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(config.getString("hoverButton").replaceAll("&", "§")).create()));
		p.spigot().sendMessage(message);
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent event){
		//Set "p" to be the one that chatted
		final Player p = event.getPlayer();
		//Return if the player isn't supposed to have a verify session
		if(!verify.containsKey(p)){
			return;
		}
		//Set "sentMessage" to what was sent
		String sentMessage = event.getMessage();
		//Set "config" to be the config file
		FileConfiguration config = this.getConfig();
		//Set "dotCommand" to be what the command prefix is set to
		String dotCommand = config.getString("dotCommand");
		
		//Determines if the chat passes through
		if(!sentMessage.startsWith(dotCommand)){
			// Chat that lacks the prefix is blocked or let through depending on cancelChat.
			event.setCancelled(config.getBoolean("cancelChat"));
			return;
		}
		
		//Determines if the sent message is correct
		if(sentMessage.equals(dotCommand + " /verify " + verify.get(p))){
			// Cancelled so the code is not shown in chat. Removing the player ends the freeze, the
			// chat filter and the timer cycle.
			event.setCancelled(true);
			verify.remove(p);
			p.sendMessage(config.getString("verified").replaceAll("&", "§"));
		}else{
			// Prefixed text with the wrong code passes through unchanged, and the session stays
			// open.
			return;
		}
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){

		Player p = sender instanceof Player ? (Player) sender : null;
		
		char italy = 9608;
		
		//Cheat captcha info command
		if(cmd.getName().equalsIgnoreCase("cheatcaptcha") && args.length == 0){
			sender.sendMessage(ChatColor.GREEN + "The only command is /verify");
			sender.sendMessage(ChatColor.YELLOW + "This plugin was made by Quillbrook " + ChatColor.GREEN + italy + ChatColor.WHITE + italy + ChatColor.DARK_RED + italy);
			sender.sendMessage(ChatColor.YELLOW + "https://plugins.example/members/quillbrook/");
			return true;
		}
		
		//Reload Config
		if(cmd.getName().equalsIgnoreCase("cheatcaptcha") && args[0].equals("reload")){
			this.reloadConfig();
			sender.sendMessage(ChatColor.GREEN + "Config reloaded!");
			return true;
		}
		
		//Verify Command
		if(cmd.getName().equalsIgnoreCase("verify") && p != null){
			//Get config file
			FileConfiguration config = this.getConfig();
			//Check for the for empty argument to verify
			if(args.length == 0){
				// Since the player doesn't have an argument and should already be verified,
				// this is an attempt to send the verify message.
				
				//Puts the player in the verify HashMap and creates a random code
				int code = (int) (Math.random()*1000);
				// A new code replaces the old one, so the old button no longer matches.
				verify.put(p, code);
				
				//Send the player a verify message and initiate time
				sendVerify(p);
				cooldown(p);
				return false;
			//Refuse an argument when the player has no verify session
			}else if(args.length != 0 && !verify.containsKey(p)){
				p.sendMessage(config.getString("invalidArgument").replaceAll("&", "§"));
				return false;
			}else if(args.length != 0){
				//Typing the code directly instead of clicking the button counts as cheating
				if(args[0].equals(Integer.toString(verify.get(p)))){
					//Kick the player with cheating message and send an admin broadcast
					p.kickPlayer(config.getString("kickReasonCheating").replaceAll("&", "§"));
					//The kick ends the check
					verify.remove(p);
					time.remove(p);
					// Only holders of cheatcaptcha.receive see this notice.
					Bukkit.getServer().broadcast(config.getString("adminKickedCheat").replaceAll("&", "§"), "cheatcaptcha.receive");
					return true;
				}
			}
			
			return false;
		}
		return false;
	}
	
	public static HashMap<Player, Integer> time = new HashMap<Player, Integer>();
	
	public void cooldown(final Player p){
		//Set "config" to be the config file
		final FileConfiguration config = this.getConfig();
		
		//Sets how many seconds player is allowed to verify
		time.put(p, config.getInt("verifyTime"));
		final Integer code = verify.get(p);
		
		//Starts the verify check cycle
		new BukkitRunnable(){

			@Override
			public void run() {
				// With verifyTime 30, the first 30 runs each send a reminder and count down to 0.
				// The next run kicks the player.
				if(code.equals(verify.get(p)) && time.get(p) != null && time.get(p) > 0){
					//Loops verify message and removes one second from time 
					sendVerify(p);
					time.put(p, time.get(p) - 1);
				}else{
					//Stops the cycle once the player verified, got a new code or the time ran out
					cancel();
					//Kicks the player if the time ran out
					if(time.get(p) != null && time.get(p) == 0){
						p.kickPlayer(config.getString("kickReasonTime").replaceAll("&", "§"));
						Bukkit.getServer().broadcast((config.getString("adminKickedTime").replaceAll("&", "§")) + "§7(" + p.getName() + ")", "cheatcaptcha.receive");
						time.remove(p);
						verify.remove(p);
						return;
					}
				}
				
			}
		}.runTaskTimer(this, 20, 20);
	}
	
	@EventHandler
	public void onWalk(PlayerMoveEvent event){
		//Get config file
		FileConfiguration config = this.getConfig();
		//Set "p" to be the one that moved
		final Player p = event.getPlayer();
		//Return if the player isn't supposed to have a verify session
		if(!verify.containsKey(p)){
			return;
		}else if(verify.containsKey(p)){
			//Cancel movement depending on config
			event.setCancelled(config.getBoolean("freeze"));
		}
	}
	

}
