// Bukkit API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Leaves onCommand abstract, where Bukkit's JavaPlugin returns false by default.
 */
public abstract class JavaPlugin implements CommandExecutor {
	FileConfiguration config;
	public void onEnable(){}
	public Server getServer(){ return Bukkit.getServer(); }
	File file(){ return new File(getServer().folder, "config.yml"); }
	public FileConfiguration getConfig(){
		if(config == null) reloadConfig();
		return config;
	}
	public void reloadConfig(){ config = new FileConfiguration(getClass().getResourceAsStream("/config.yml"), file()); }
	public void saveDefaultConfig(){
		if(!file().exists()) try{
			getServer().folder.mkdirs();
			Files.copy(getClass().getResourceAsStream("/config.yml"), file().toPath());
		}catch(IOException e){ throw new UncheckedIOException(e); }
	}
}
