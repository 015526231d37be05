// Minecraft server stand-in: loads the plug-in from its plugin.yml; main is a console to play it.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final File folder;
	public final List<Player> players = new ArrayList<>();
	public final List<BukkitRunnable> tasks = new ArrayList<>();
	public long ticks;
	final List<Listener> listeners = new ArrayList<>();
	final Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
	final JavaPlugin plugin;

	public Server(File dir) throws Exception {
		Bukkit.server = this;
		folder = new File(dir, "plugins/" + yml.get("name"));
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).newInstance();
		plugin.onEnable();
	}
	/**
	 * Returns the server itself, whereas Bukkit's getPluginManager gives a separate PluginManager.
	 */
	public Server getPluginManager(){ return this; }
	public void registerEvents(Listener l, JavaPlugin p){ listeners.add(l); }
	/**
	 * Returns nothing, unlike Bukkit's broadcast, which returns how many recipients got the
	 * message.
	 */
	public void broadcast(String m, String permission){
		for(Player p : new ArrayList<>(players)) if(p.hasPermission(permission)) p.sendMessage(m);
	}
	<E extends PlayerEvent> E fire(E e) throws Exception {
		// Every public annotated handler runs, with no EventPriority order and no ignoreCancelled
		// check, unlike Bukkit.
		for(Listener l : listeners) for(Method m : l.getClass().getMethods())
			if(m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(e)) m.invoke(l, e);
		return e;
	}
	public Player join(String name, String... permissions) throws Exception {
		Player p = new Player(name, Arrays.asList(permissions));
		players.add(p);
		fire(new PlayerJoinEvent(p));
		return p;
	}
	public void chat(CommandSender p, String text) throws Exception {
		String[] w = text.substring(1).split(" ");
		if(text.startsWith("/")){
			if(((Map<?, ?>) yml.get("commands")).containsKey(w[0])) plugin.onCommand(p, new Command(w[0]), w[0], Arrays.copyOfRange(w, 1, w.length));
		}else if(!fire(new AsyncPlayerChatEvent((Player) p, text)).isCancelled()) for(Player o : players) o.sendMessage("<" + ((Player) p).getName() + "> " + text);
	}
	public void click(Player p) throws Exception { chat(p, p.click); }
	public boolean move(Player p) throws Exception {
		boolean held = fire(new PlayerMoveEvent(p)).isCancelled();
		System.out.println(p.getName() + (held ? " is held" : " moved"));
		return !held;
	}
	public void tick(int n){
		while(n-- > 0){
			ticks++;
			for(BukkitRunnable t : new ArrayList<>(tasks)) t.tick(ticks);
		}
	}

	public static void main(String[] args) throws Exception {
		Server s = new Server(new File("."));
		new Timer(true).schedule(new TimerTask(){ public void run(){ synchronized(s){ s.tick(1); } } }, 50, 50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;) synchronized(s){
			String[] w = line.trim().split(" +");
			try{
				if(line.startsWith("/")){ s.chat(System.out::println, line); continue; }
				Player p = null;
				for(Player o : s.players) if(o.getName().equals(w[1])) p = o;
				if(w[0].equals("join")) s.join(w[1], Arrays.copyOfRange(w, 2, w.length));
				else if(p == null) System.out.println("No player " + w[1]);
				else if(w[0].equals("chat")) s.chat(p, line.trim().split(" +", 3)[2]);
				else if(w[0].equals("click")) s.click(p);
				else if(w[0].equals("move")) s.move(p);
			}catch(Exception e){ System.out.println(e); }
		}
		System.exit(0);
	}
}
