package ch.dalvalin.wartung;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * One stand-in proxy per test JVM, started over the built plug-in jar in plugins/ of the working
 * directory (target/it), and what it prints on the console and to its players.
 */
final class TestProxy {
	static final BungeeCord PROXY = new BungeeCord();
	static final Path ORDNER = Path.of("plugins", "ProxyWartungen");

	/** Lays the plug-in jar into an empty plugins folder, with this config.yml unless null, and starts the proxy. */
	static String starten(String config) throws IOException {
		if (Files.exists(Path.of("plugins"))) {
			try (Stream<Path> alt = Files.walk(Path.of("plugins"))) {
				alt.sorted(Comparator.reverseOrder()).forEach(pfad -> pfad.toFile().delete());
			}
		}
		Files.createDirectories(Path.of("plugins"));
		Files.copy(Path.of(System.getProperty("pluginJar")), Path.of("plugins", "ProxyWartungen.jar"));
		if (config != null) {
			Files.createDirectories(ORDNER);
			Files.writeString(ORDNER.resolve("config.yml"), config);
		}
		return ausgabe(PROXY::start);
	}

	static String ausgabe(Runnable schritt) {
		PrintStream vorher = System.out;
		ByteArrayOutputStream puffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(puffer, true, StandardCharsets.UTF_8));
		try {
			schritt.run();
		} finally {
			System.setOut(vorher);
		}
		return puffer.toString(StandardCharsets.UTF_8);
	}

	static String befehl(CommandSender sender, String zeile) {
		return ausgabe(() -> PROXY.getPluginManager().dispatchCommand(sender, zeile));
	}

	static Configuration config() throws IOException {
		return ConfigurationProvider.getProvider(YamlConfiguration.class).load(ORDNER.resolve("config.yml").toFile());
	}

	static void speichern(Configuration config) throws IOException {
		ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, ORDNER.resolve("config.yml").toFile());
	}
}
