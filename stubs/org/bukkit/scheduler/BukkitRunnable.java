// Bukkit API stand-in.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;

public abstract class BukkitRunnable implements Runnable {
	long next, period;
	/**
	 * Returns no BukkitTask, unlike Bukkit's runTaskTimer.
	 */
	public void runTaskTimer(org.bukkit.plugin.java.JavaPlugin plugin, long delay, long period){
		this.period = period;
		next = plugin.getServer().ticks + delay;
		plugin.getServer().tasks.add(this);
	}
	public void cancel(){ Bukkit.getServer().tasks.remove(this); }
	public void tick(long now){
		if(now == next){
			next += period;
			run();
		}
	}
}
