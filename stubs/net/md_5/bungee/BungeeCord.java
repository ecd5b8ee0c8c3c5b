/*
 * Stand-in for the BungeeCord proxy program, which is not served. It loads the plug-ins from the
 * plugins folder of the working directory through the API's own PluginManager, keeps stand-in
 * players and reads console lines; it opens no port and talks to no server.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.Favicon;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeCord extends ProxyServer {
	private final Logger logger = Logger.getLogger("BungeeCord");
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private final CommandSender console = sender(CommandSender.class, "CONSOLE", permission -> true, "");
	private final ProxyConfig config = stand(ProxyConfig.class, (self, method, args) -> plain(method));
	private PluginManager pluginManager;

	public static void main(String[] args) throws IOException {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		BungeeCord proxy = new BungeeCord();
		proxy.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("end");) {
			proxy.console(line);
		}
		proxy.stop();
	}

	/** Loads and enables the plug-ins from the plugins folder, as the proxy does on start. */
	public void start() {
		ProxyServer.setInstance(this);
		pluginManager = new PluginManager(this);
		getPluginsFolder().mkdirs();
		pluginManager.detectPlugins(getPluginsFolder());
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	/** One console line: ping, join, as, tab, or a console command. */
	public void console(String line) {
		String[] words = line.trim().split(" +", 3);
		switch (words[0]) {
		case "ping" -> ping();
		case "join" -> join(words[1], words.length > 2 ? words[2].split(" +") : new String[0]);
		case "as" -> pluginManager.dispatchCommand(players.get(words[1]), words[2]);
		case "tab" -> System.out.println(tab(players.get(words[1]), words[2]));
		default -> pluginManager.dispatchCommand(console, line.trim());
		}
	}

	/** The suggestions the plug-ins give this sender for a command line typed so far. */
	public List<String> tab(CommandSender sender, String line) {
		List<String> suggestions = new ArrayList<>();
		pluginManager.dispatchCommand(sender, line, suggestions);
		return suggestions;
	}

	/** Fires ProxyPingEvent with the proxy's own response, prints what the listeners made of it and returns that. */
	public ServerPing ping() {
		ServerPing own = new ServerPing(new ServerPing.Protocol(getName() + " " + getGameVersion(), getProtocolVersion()),
				new ServerPing.Players(100, players.size(), null), "Ein BungeeCord Proxy", (Favicon) null);
		ServerPing response = pluginManager.callEvent(new ProxyPingEvent(null, own, (event, error) -> { })).getResponse();
		System.out.println("Version: " + response.getVersion().getName() + ", Protokoll: " + response.getVersion().getProtocol());
		System.out.println(response.getDescription());
		return response;
	}

	/** A player with these permissions connects; returns false when a listener cancelled it. */
	public boolean join(String name, String... permissions) {
		ProxiedPlayer player = player(name, permissions);
		if (pluginManager.callEvent(new ServerConnectEvent(player, null, ServerConnectEvent.Reason.JOIN_PROXY)).isCancelled()) {
			return false;
		}
		players.put(name, player);
		System.out.println(name + " joined");
		return true;
	}

	public ProxiedPlayer player(String name, String... permissions) {
		return sender(ProxiedPlayer.class, name, Arrays.asList(permissions)::contains, "[" + name + "] ");
	}

	/** A sender that prints what it is sent; a player is also taken offline by disconnect. */
	private <T extends CommandSender> T sender(Class<T> type, String name, Predicate<String> permitted, String shown) {
		return stand(type, (self, method, args) -> switch (method.getName()) {
		case "getName" -> name;
		case "hasPermission" -> permitted.test((String) args[0]);
		case "sendMessage" -> {
			System.out.println(shown + args[0]);
			yield null;
		}
		case "disconnect" -> {
			players.remove(name);
			System.out.println("[" + name + " kicked] " + args[0]);
			yield null;
		}
		default -> plain(method);
		});
	}

	private static <T> T stand(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	private static Object plain(Method method) {
		Class<?> type = method.getReturnType();
		return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
	}

	@Override
	public void broadcast(String message) {
		System.out.println(message);
		for (ProxiedPlayer player : getPlayers()) {
			player.sendMessage(message);
		}
	}

	/** Calls onDisable of every loaded plug-in, as the proxy does when it stops. */
	@Override
	public void stop() {
		// Only onDisable runs here, one plug-in after another; the real proxy also closes its
		// listeners and disconnects the players.
		for (Plugin plugin : pluginManager.getPlugins()) {
			plugin.onDisable();
		}
	}

	@Override
	public void stop(String reason) {
		// The reason is ignored here, while the real proxy disconnects the online players with it.
		stop();
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return new ArrayList<>(players.values());
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return players.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public File getPluginsFolder() {
		return new File("plugins");
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public ProxyConfig getConfig() {
		return config;
	}

	@Override
	public Collection<String> getDisabledCommands() {
		return Collections.emptyList();
	}

	@Override
	public String getTranslation(String name, Object... args) {
		// The key itself is used as the format pattern here; the real proxy first looks the key up
		// among its translated messages.
		return MessageFormat.format(name, args);
	}

	@Override
	public String getName() {
		return "BungeeCord";
	}

	@Override
	public String getVersion() {
		return "stand-in";
	}

	@Override
	public String getGameVersion() {
		return "1.21";
	}

	@Override
	public int getProtocolVersion() {
		return 767;
	}

	@Override
	public int getOnlineCount() {
		return players.size();
	}

	/**
	 * Always null here, unlike the real proxy, which finds an online player by UUID.
	 */
	@Override public ProxiedPlayer getPlayer(UUID uuid) { return null; }
	/**
	 * No servers are known here, while the real proxy returns those from its configuration.
	 */
	@Override public Map<String, ServerInfo> getServers() { return Collections.emptyMap(); }
	@Override public ServerInfo getServerInfo(String name) { return null; }
	@Override public ConfigurationAdapter getConfigurationAdapter() { return null; }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
	@Override public ReconnectHandler getReconnectHandler() { return null; }
	@Override public void setReconnectHandler(ReconnectHandler handler) { }
	@Override public void registerChannel(String channel) { }
	@Override public void unregisterChannel(String channel) { }
	@Override public Collection<String> getChannels() { return Collections.emptyList(); }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
	/**
	 * Null here, while the real proxy returns its scheduler, so a plug-in that schedules a task
	 * fails.
	 */
	@Override public TaskScheduler getScheduler() { return null; }
	/**
	 * Nothing is sent here; the real proxy sends the message to every player and the console.
	 */
	@Override public void broadcast(BaseComponent... message) { }
	@Override public void broadcast(BaseComponent message) { }
	/**
	 * Always empty here, while the real proxy returns the online players whose names match.
	 */
	@Override public Collection<ProxiedPlayer> matchPlayer(String match) { return Collections.emptyList(); }
	@Override public Title createTitle() { return null; }
	@Override public Unsafe unsafe() { return null; }
}
