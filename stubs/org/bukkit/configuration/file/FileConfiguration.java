// Bukkit API stand-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	final Map<String, Object> values = new HashMap<>();

	// Defaults overridden key by key by the file.
	public FileConfiguration(InputStream defaults, File file){
		values.putAll(new Yaml().load(defaults));
		if(file.exists()) try(InputStream in = new FileInputStream(file)){
			Map<String, Object> m = new Yaml().load(in);
			if(m != null) values.putAll(m);
		}catch(IOException e){ throw new UncheckedIOException(e); }
	}
	public FileConfiguration options(){ return this; }
	/**
	 * Does nothing here; in Bukkit, true copies default values into the configuration itself.
	 */
	public void copyDefaults(boolean copy){}
	public String getString(String k){ return Objects.toString(values.get(k), null); }
	public boolean getBoolean(String k){ return Boolean.TRUE.equals(values.get(k)); }
	public int getInt(String k){ return ((Number) values.getOrDefault(k, 0)).intValue(); }
}
