/*
 * Plugin entry point. On enable it stores itself in a static field, makes sure the data folder and
 * config.yml exist, and writes default values for any missing key. Only then does it register the
 * command and the listener. Utils resolves the config path through getInstance(), so the instance
 * must be set before any Utils call, and it is null again after onDisable. Startup and shutdown
 * are announced to all connected players by broadcast.
 */
package ch.dalvalin.wartung;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Wartungen extends Plugin{
	/**
	 * Public and static so that Utils can reach the data folder without a reference being passed
	 * in.
	 */
	public static Wartungen instance;
	
	@Override
	public void onEnable() {
		// Set first, before any code that could reach Utils.
		instance=this;
		
		if(!getDataFolder().exists()) {
			// mkdir creates only the final directory level, and its boolean result is not checked.
			getDataFolder().mkdir();
			ProxyServer.getInstance().broadcast("§8§k====================================================");
			ProxyServer.getInstance().broadcast(" ");
			ProxyServer.getInstance().broadcast("§7Der Ordner wurde erstellt!");
			ProxyServer.getInstance().broadcast(" ");
			ProxyServer.getInstance().broadcast("§8§k====================================================");
		}
		File file = new File(getDataFolder(), "config.yml");
		
		if(!file.exists()) {
			try {
				// The new file is empty, so every key below counts as missing and receives its
				// default.
				file.createNewFile();
				ProxyServer.getInstance().broadcast("§8§k====================================================");
				ProxyServer.getInstance().broadcast(" ");
				ProxyServer.getInstance().broadcast("§7Die Config.yml wurde erstellt!");
				ProxyServer.getInstance().broadcast(" ");
				ProxyServer.getInstance().broadcast("§8§k====================================================");
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			// Each key is set only when absent. Values an admin has changed therefore survive a
			// restart, while keys missing from an older file are filled in.
			if(config.get("PREFIX")==null) {
				config.set("PREFIX","&eWartungen &8»");
			}
			
			if(config.get("NOPERMS")==null) {
				config.set("NOPERMS","%prefix% &eKeine Rechte!");
			}
			
			if(config.get("USSAGE")==null) {
				config.set("USSAGE","&eBenutze");
			}
			
			if(config.get("MESSAGE.WARTUNGON")==null) {
				config.set("MESSAGE.WARTUNGON","%prefix% &7Die Wartungen wurden eingeschalten!");
			}
			
			if(config.get("MESSAGE.WARTUNGOFF")==null) {
				config.set("MESSAGE.WARTUNGOFF","%prefix% &7Die Wartungen wurden ausgeschalten!");
			}
			
			if(config.get("MESSAGE.WHITHLISTADD")==null) {
				config.set("MESSAGE.WHITHLISTADD","%prefix% &7Der Spieler &e%player% &7darf nun während der Wartung auf den Server!");
			}
			
			if(config.get("MESSAGE.WHITHLISTREMOVE")==null) {
				config.set("MESSAGE.WHITHLISTREMOVE","%prefix% &7Der Spieler &e%player% &7darf nun nicht während der Wartung auf den Server!");
			}
			
			if(config.get("MESSAGE.HASCONNECT")==null) {
				config.set("MESSAGE.HASCONNECT","%prefix% &7Der Spieler &e%player% &7wollte auf das Netzwerk!");
			}
			
			if(config.get("WARTUNG.STATUS")==null) {
				// Maintenance starts switched on when this key is first created.
				config.set("WARTUNG.STATUS",true);
			}
			
			if(config.get("WARTUNG.JOINPERMISSION")==null) {
				config.set("WARTUNG.JOINPERMISSION","wartungen.join");
			}
			
			if(config.get("WARTUNG.COMMANDPERMISSION")==null) {
				config.set("WARTUNG.COMMANDPERMISSION","wartungen.command");
			}
			
			if(config.get("WARTUNG.CANJOINLISTE")==null) {
				// Starts as an empty list, so CANCONNECT matches nobody until names are added with
				// the command.
				config.set("WARTUNG.CANJOINLISTE",new ArrayList<String>());
			}
			
			if(config.get("WARTUNG.KICKMSG")==null) {
				config.set("WARTUNG.KICKMSG","%prefix% &eDas Netzwerk befindet sich in Wartungen!");
			}
			
			if(config.get("WARTUNG.PINGING")==null) {
				config.set("WARTUNG.PINGING","&eWartungen");
			}
			
			if(config.get("WARTUNG.MOTD.1")==null) {
				config.set("WARTUNG.MOTD.1","&eLinie 1 (in Config änderbar)");
			}
			
			if(config.get("WARTUNG.MOTD.2")==null) {
				config.set("WARTUNG.MOTD.2","&7Linie 2 (in Config änderbar)");
			}
			
			if(config.get("NOWARTUNG.MOTD.1")==null) {
				config.set("NOWARTUNG.MOTD.1","&eLinie 1 (in Config änderbar)");
			}
			
			if(config.get("NOWARTUNG.MOTD.2")==null) {
				config.set("NOWARTUNG.MOTD.2","&7Linie 2 (in Config änderbar)");
			}
			
			// A single save after all defaults have been applied, writing the whole configuration
			// back as YAML.
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		
		// Registered only after the defaults are saved, so the command and the listener find every
		// key they read.
		getProxy().getPluginManager().registerCommand(this, new WartungenCommand());
		getProxy().getPluginManager().registerListener(this, new Events());
		
		ProxyServer.getInstance().broadcast("§8§k====================================================");
		ProxyServer.getInstance().broadcast(" ");
		ProxyServer.getInstance().broadcast("§7Das Plugin, ProxyWartungen wurde erfolgreich gestartet!");
		ProxyServer.getInstance().broadcast("§7Author: §aPluginDev §7(Owner/Projektleitung/Besitzer §anetwork.example§7)");
		ProxyServer.getInstance().broadcast("§7Version: §a1.0 ");
		ProxyServer.getInstance().broadcast(" ");
		ProxyServer.getInstance().broadcast("§8§k====================================================");
		
		
	}
	
	@Override
	public void onDisable() {
		// Cleared on disable; after this, getInstance() returns null to any Utils call.
		instance = null;
		
		ProxyServer.getInstance().broadcast("§8§k====================================================");
		ProxyServer.getInstance().broadcast(" ");
		ProxyServer.getInstance().broadcast("§7Das Plugin, ProxyWartungen wurde erfolgreich gestopt!");
		ProxyServer.getInstance().broadcast("§7Author: §aPluginDev §7(Owner/Projektleitung/Besitzer §anetwork.example§7)");
		ProxyServer.getInstance().broadcast("§7Version: §a1.0 ");
		ProxyServer.getInstance().broadcast(" ");
		ProxyServer.getInstance().broadcast("§8§k====================================================");
		
	}
	
	public static Wartungen getInstance() {
		return instance;
	}

}
