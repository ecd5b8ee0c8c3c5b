/*
 * Applies the maintenance mode stored in config.yml to the proxy. A ping handler swaps the
 * server-list version text and the two-line MOTD, and a connect handler turns away players who
 * have neither the join permission nor a whitelist entry. Both handlers read the status again
 * through Utils on every event, so switching the mode takes effect immediately.
 */
package ch.dalvalin.wartung;

import static ch.dalvalin.wartung.Utils.*;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.ServerPing.Protocol;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class Events implements Listener {
	

	@EventHandler
	public void onServerPing(ProxyPingEvent event) {
		ServerPing ping = event.getResponse();
		
		if(WARTUNGS_STATUS()) {
			ping.setVersion(new Protocol(WARTUNG_PINGING(), 1));
			ping.setDescription(WARTUNG_MOTD_1() + "\n" + WARTUNG_MOTD_2());
			
		}else {
			
			ping.setDescription(NOWARTUNG_MOTD_1() + "\n" + NOWARTUNG_MOTD_2());
		}
		
		   event.setResponse(ping);
	}
	 	
	@EventHandler
	public void onJoin(ServerConnectEvent event) {
		ProxiedPlayer p = event.getPlayer();
	
		if(WARTUNGS_STATUS()) {
			if(p.hasPermission(WARTUNGS_JOINPERMISSION()) || (CANCONNECT(p.getName()))) {
				// Explicitly uncancels the connect for permitted or whitelisted players, which
				// also overrides a cancellation set by an earlier listener.
				event.setCancelled(false);
			}else {
				
				event.setCancelled(true);
				p.disconnect(WARTUNG_KICKMSG());
				BungeeCord.getInstance().broadcast(MESSAGE_CANNOTONSERVER(p.getName()));
				
			}
		}
		
	
	}

	

	
	
}
