/*
 * Implements the /wartung command (aliases maintenance and wartungen) for switching maintenance
 * mode and editing its whitelist, plus tab completion of the first argument. Execution first
 * checks the command permission read from config.yml. It then writes through Utils and announces
 * mode changes to all players. Turning maintenance on kicks each online player who is neither
 * whitelisted nor holds the join permission.
 */
package ch.dalvalin.wartung;

import static ch.dalvalin.wartung.Utils.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.TabExecutor;

public class WartungenCommand extends Command implements TabExecutor{
	
	/**
	 * Suggests the four subcommands only for the first argument, and only to senders with the
	 * command permission. The list is not narrowed by what has been typed. An exception while
	 * reading the config yields no suggestions.
	 */
	public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
		if (args.length == 0) {
            // Keine Argumente angegeben
            return Collections.emptyList();
        }
        if (args.length == 1) {
            // Ein Argument angegeben
            try {
                if (sender.hasPermission(WARTUNGS_COMMANDPERMISSION())) {
                    // Der Sender hat die richtige Berechtigung, um die Befehlsargumente zu sehen
                    List<String> returns = new ArrayList<String>();
                    returns.add("an");
                    returns.add("aus");
                    returns.add("add");
                    returns.add("remove");
                    return returns;
                } else {
                    // Der Sender hat nicht die erforderliche Berechtigung, um die Befehlsargumente zu sehen
                    return Collections.emptyList();
                }
            } catch (Exception e) {
				return Collections.emptyList();
			}
        } else if (args.length == 2) {
            // Zwei Argumente angegeben
            return Collections.emptyList();
        } else {
            // Mehr als zwei Argumente angegeben
            return Collections.emptyList();
        }
	}
	public WartungenCommand() {
		super("wartung","",new String[] {"maintenance","wartungen"});
		
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if(sender.hasPermission(WARTUNGS_COMMANDPERMISSION())) {
			if(args.length==0) {
				// With no arguments the command toggles: off becomes on with the kick sweep, and
				// on becomes off.
				if(!WARTUNGS_STATUS()) {
					SETWARTUNGEN(true);
					//ModusWechsel
					BungeeCord.getInstance().broadcast(MESSAGE_WARTUNGON());
					for(ProxiedPlayer online : BungeeCord.getInstance().getPlayers()){
						// The whitelist is checked before the permission, and each check reloads
						// config.yml once for every online player.
						if(!CANCONNECT(online.getName())) {
							if(!online.hasPermission(WARTUNGS_JOINPERMISSION())) {
								online.disconnect(WARTUNG_KICKMSG());
							}
							
						}
					}
				}else {
					//ModusWechsel
					SETWARTUNGEN(false);
					BungeeCord.getInstance().broadcast(MESSAGE_WARTUNGOFF());
				}
			}else if(args.length==1) {
				// Unlike the toggle, an explicit 'an' or 'on' sets the mode and repeats the
				// broadcast and kick sweep even when maintenance is already on.
				if(args[0].equalsIgnoreCase("an") || args[0].equalsIgnoreCase("on") ) {
					SETWARTUNGEN(true);
					//ModusWechsel
					BungeeCord.getInstance().broadcast(MESSAGE_WARTUNGON());
					for(ProxiedPlayer online : BungeeCord.getInstance().getPlayers()){
						
						if(!CANCONNECT(online.getName())) {
							if(!online.hasPermission(WARTUNGS_JOINPERMISSION())) {
								online.disconnect(WARTUNG_KICKMSG());
							}
							
						}
						
						
					}
					
				}else if(args[0].equalsIgnoreCase("aus") || args[0].equalsIgnoreCase("off") ) {
					//ModusWechsel
					SETWARTUNGEN(false);
					BungeeCord.getInstance().broadcast(MESSAGE_WARTUNGOFF());
				}else {
					// Also reached by a lone 'add' or 'remove', since those need a name as a
					// second argument.
					sender.sendMessage(USSAGE()+"wartung <an, aus>");
				}	
			}else if(args.length==2) {
				if(args[0].equalsIgnoreCase("add")) {
					// The confirmation is sent whether or not the list changed, e.g. adding a name
					// that is already present still reports it as added.
					ADD_WHITELIST(args[1]);
					sender.sendMessage(MESSAGE_WHITELISTADD(args[1]));
				}else if(args[0].equalsIgnoreCase("remove")) {
					REMOVE_WHITELIST(args[1]);
					sender.sendMessage(MESSAGE_WHITELISTREMOVE(args[1]));
				}else {
					sender.sendMessage(USSAGE()+"wartung <add, remove> <Name>");
				}
			}else {
				// Three or more arguments print every usage form.
				sender.sendMessage(USSAGE()+"wartung");
				sender.sendMessage(USSAGE()+"wartung <an, aus>");
				sender.sendMessage(USSAGE()+"wartung <add, remove> <Name>");
			}
		}else {
			
			sender.sendMessage(KEINE_PERMISSIONS());
			
		}
		
	}

}
