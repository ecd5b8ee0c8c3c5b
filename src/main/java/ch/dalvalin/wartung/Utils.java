/*
 * Reads and writes the plugin's config.yml in the plugin data folder, one key per static method,
 * for the listener, the command and the startup code. Every method builds the file path from
 * Wartungen.getInstance() and loads the whole file again on each call. Edits to the file on disk
 * are therefore seen on the next call without a restart, but the plugin instance must be set
 * before any call. Text getters turn '&' into '§' and fill %prefix% and %player%, while the
 * setters load the file, change one key and save the whole file back. On an IOException the
 * getters print the stack trace and fall back to null, false or true, depending on their return
 * type.
 */
package ch.dalvalin.wartung;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Utils {

	/**
	 * Returns the prefix text with its '&' codes converted. Other messages insert it via %prefix%,
	 * so each of those reads the file twice: once for the message and once here.
	 */
	public static String PREFIX() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			// replaceAll takes a regular expression, but '&' and '§' have no special meaning
			// there, so this is a plain character swap; e.g. '&eWartungen &8»' becomes
			// '§eWartungen §8»'.
			return config.getString("PREFIX").replaceAll("&", "§");
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		// Reached only when loading failed; callers that send or concatenate the result then work
		// with null.
		return null;
		
	}
	
	public static String KEINE_PERMISSIONS() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			// The prefix is inserted after colour conversion, but PREFIX() converts its own codes,
			// so the order gives the same text either way.
			return config.getString("NOPERMS").replaceAll("&", "§").replace("%prefix%", PREFIX());
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static String USSAGE() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getString("USSAGE").replaceAll("&", "§").replace("%prefix%", PREFIX());
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static String MESSAGE_WARTUNGON() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getString("MESSAGE.WARTUNGON").replaceAll("&", "§").replace("%prefix%", PREFIX());
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static String MESSAGE_WARTUNGOFF() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getString("MESSAGE.WARTUNGOFF").replaceAll("&", "§").replace("%prefix%", PREFIX());
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}

	public static String MESSAGE_WHITELISTADD(String Name) {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			// The key spelling WHITHLISTADD must match the default that Wartungen.onEnable writes.
			// Placeholders are filled prefix first, then player; e.g. Name 'abc' turns '%player%'
			// into 'abc' between the colour codes.
			return config.getString("MESSAGE.WHITHLISTADD").replaceAll("&", "§").replace("%prefix%", PREFIX()).replace("%player%", Name);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static String MESSAGE_WHITELISTREMOVE(String Name) {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getString("MESSAGE.WHITHLISTREMOVE").replaceAll("&", "§").replace("%prefix%", PREFIX()).replace("%player%", Name);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}

	public static String MESSAGE_CANNOTONSERVER(String Name) {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			// Used by Events when a blocked player is turned away. Note that the key read is
			// MESSAGE.HASCONNECT.
			return config.getString("MESSAGE.HASCONNECT").replaceAll("&", "§").replace("%prefix%", PREFIX()).replace("%player%", Name);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}

	/**
	 * Feeds the ping text and the join check in Events, and the toggle in WartungenCommand.
	 */
	public static boolean WARTUNGS_STATUS() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getBoolean("WARTUNG.STATUS");
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		// A failed read reports maintenance as off, so pings show the normal MOTD and joins are
		// not checked.
		return false;
		
	}
	
	/**
	 * Returns the permission node that lets a player join during maintenance. It goes through the
	 * same '&' conversion as the display texts.
	 */
	public static String WARTUNGS_JOINPERMISSION() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getString("WARTUNG.JOINPERMISSION").replaceAll("&", "§");
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static String WARTUNGS_COMMANDPERMISSION() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getString("WARTUNG.COMMANDPERMISSION").replaceAll("&", "§");
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}

	public static List<String> WHITELIST() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getStringList("WARTUNG.CANJOINLISTE");
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}

	public static String WARTUNG_KICKMSG() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getString("WARTUNG.KICKMSG").replaceAll("&", "§").replace("%prefix%", PREFIX());
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static String WARTUNG_PINGING() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getString("WARTUNG.PINGING").replaceAll("&", "§");
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}

	public static String WARTUNG_MOTD_1() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getString("WARTUNG.MOTD.1").replaceAll("&", "§");
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}

	public static String WARTUNG_MOTD_2() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getString("WARTUNG.MOTD.2").replaceAll("&", "§");
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}

	public static String NOWARTUNG_MOTD_1() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getString("NOWARTUNG.MOTD.1").replaceAll("&", "§");
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}

	public static String NOWARTUNG_MOTD_2() {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			return config.getString("NOWARTUNG.MOTD.2").replaceAll("&", "§");
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
		
	}

	/**
	 * Loads the file, changes only WARTUNG.STATUS and saves, so other keys are kept, including
	 * hand edits made since startup.
	 */
	public static void SETWARTUNGEN(boolean Modus) {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			config.set("WARTUNG.STATUS", Modus);
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);

		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
	}

	public static void ADD_WHITELIST(String playername) {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			List<String> list = config.getStringList("WARTUNG.CANJOINLISTE");
			
			// The contains check keeps names unique and skips the save when nothing would change.
			// The match is exact and case-sensitive, so 'Abc' and 'abc' would be separate entries.
			if(!list.contains(playername)) {
				list.add(playername);
				config.set("WARTUNG.CANJOINLISTE", list);
				ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
			}
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
	}
	
	public static void REMOVE_WHITELIST(String playername) {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			List<String> list = config.getStringList("WARTUNG.CANJOINLISTE");
			
			if(list.contains(playername)) {
				// List.remove(Object) drops only the first equal entry; since ADD_WHITELIST never
				// adds a duplicate, one removal normally clears the name.
				list.remove(playername);
				config.set("WARTUNG.CANJOINLISTE", list);
				ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
			}
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
	}

	/**
	 * Decides whether a player name is on the maintenance whitelist with an exact, case-sensitive
	 * match. Events and WartungenCommand call it once per player, and each call reads the file
	 * again.
	 */
	public static boolean CANCONNECT(String name) {
		File file = new File(Wartungen.getInstance().getDataFolder(), "config.yml");
		try {
			Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
			List<String> list = config.getStringList("WARTUNG.CANJOINLISTE");
			
	 return list.contains(name);
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		// A failed read treats the player as whitelisted, so a file error never kicks or blocks
		// anyone.
		return true;
	}
	
	
}
