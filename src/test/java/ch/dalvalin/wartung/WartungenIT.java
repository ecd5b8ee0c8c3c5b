/*
 * Starts the proxy once without a plug-in folder and runs every test against that one instance and
 * its config.yml, so status, whitelist and online players carry over between tests. Each test
 * therefore sets the status it needs first. Commands run through befehl with their output
 * captured, and config() rereads the file to see what a command saved.
 */
package ch.dalvalin.wartung;

import static ch.dalvalin.wartung.TestProxy.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.LogRecord;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.config.Configuration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A first start with no data folder, then each job through the loaded plug-in. */
class WartungenIT {
	/**
	 * The prefix as the messages print it, with § colour codes.
	 */
	static final String PREFIX = "§eWartungen §8» ";
	/**
	 * Matches the stub's disconnect output, "[name kicked] " plus the reason; %s takes the kicked
	 * player's name.
	 */
	static final String KICK = "[%s kicked] " + PREFIX + "§eDas Netzwerk befindet sich in Wartungen!";
	static String start;
	static Configuration ersteConfig;
	static CommandSender konsole;

	@BeforeAll
	static void starten() throws IOException {
		// With null no config.yml is laid down, so the plug-in must write every default.
		start = TestProxy.starten(null);
		ersteConfig = config();
		konsole = PROXY.getConsole();
	}

	@Test
	void ersterStartSchreibtJedenStandardwert() {
		assertTrue(start.contains("§7Das Plugin, ProxyWartungen wurde erfolgreich gestartet!"));
		for (String key : List.of("PREFIX", "NOPERMS", "USSAGE", "MESSAGE.WARTUNGON", "MESSAGE.WARTUNGOFF",
				"MESSAGE.WHITHLISTADD", "MESSAGE.WHITHLISTREMOVE", "MESSAGE.HASCONNECT", "WARTUNG.JOINPERMISSION",
				"WARTUNG.COMMANDPERMISSION", "WARTUNG.CANJOINLISTE", "WARTUNG.KICKMSG", "WARTUNG.PINGING",
				"WARTUNG.MOTD.1", "WARTUNG.MOTD.2", "NOWARTUNG.MOTD.1", "NOWARTUNG.MOTD.2")) {
			assertNotNull(ersteConfig.get(key), key);
		}
		assertTrue(ersteConfig.getBoolean("WARTUNG.STATUS"));
	}

	@Test
	void pingZeigtWartungOderLaesstDieVersion() {
		befehl(konsole, "wartung an");
		ServerPing wartung = PROXY.ping();
		assertEquals("§eWartungen", wartung.getVersion().getName());
		// During maintenance the plug-in replaces the stub's version with its own label and
		// protocol 1 instead of 767.
		assertEquals(1, wartung.getVersion().getProtocol());
		assertTrue(wartung.getDescription().contains("§eLinie 1 (in Config änderbar)"), wartung.getDescription());
		assertTrue(wartung.getDescription().contains("\n§7Linie 2 (in Config änderbar)"), wartung.getDescription());

		befehl(konsole, "wartung aus");
		ServerPing normal = PROXY.ping();
		// With maintenance off the stub's own name, game version and protocol 767 stay untouched.
		assertEquals("BungeeCord 1.21", normal.getVersion().getName());
		assertEquals(767, normal.getVersion().getProtocol());
		assertTrue(normal.getDescription().contains("\n§7Linie 2 (in Config änderbar)"), normal.getDescription());
	}

	@Test
	void verbindenWaehrendWartungNurMitRechtOderWhitelist() {
		befehl(konsole, "wartung an");
		befehl(konsole, "wartung add Carol");
		assertTrue(PROXY.join("Bob", "wartungen.join"));
		assertTrue(PROXY.join("Carol"));
		// The join runs inside ausgabe so the kick and the notice it prints land in abgewiesen.
		String abgewiesen = ausgabe(() -> assertFalse(PROXY.join("Alice")));
		assertTrue(abgewiesen.contains(String.format(KICK, "Alice")), abgewiesen);
		assertTrue(abgewiesen.contains(PREFIX + "§7Der Spieler §eAlice §7wollte auf das Netzwerk!"), abgewiesen);

		befehl(konsole, "wartung aus");
		assertTrue(PROXY.join("Alice"));
	}

	@Test
	void ohneArgumentUmschaltenUndNurFremdeKicken() throws IOException {
		befehl(konsole, "wartung aus");
		befehl(konsole, "wartung add Freund");
		PROXY.join("Gast");
		PROXY.join("Team", "wartungen.join");
		PROXY.join("Freund");
		// Without an argument the command toggles: off becomes on, and online players with neither
		// join permission nor whitelist entry are kicked.
		String an = befehl(konsole, "wartung");
		assertTrue(config().getBoolean("WARTUNG.STATUS"));
		assertTrue(an.contains(PREFIX + "§7Die Wartungen wurden eingeschalten!"), an);
		assertTrue(an.contains(String.format(KICK, "Gast")), an);
		assertNull(PROXY.getPlayer("Gast"));
		assertNotNull(PROXY.getPlayer("Team"));
		assertNotNull(PROXY.getPlayer("Freund"));

		assertTrue(befehl(konsole, "wartung").contains(PREFIX + "§7Die Wartungen wurden ausgeschalten!"));
		assertFalse(config().getBoolean("WARTUNG.STATUS"));
	}

	@Test
	void anUndAusSetzenDenStatusUndMelden() throws IOException {
		// English and German words are both accepted, and the order alternates so each step
		// changes the saved status.
		for (String[] fall : new String[][] { { "an", "eingeschalten" }, { "off", "ausgeschalten" }, { "on", "eingeschalten" }, { "aus", "ausgeschalten" } }) {
			String meldung = befehl(konsole, "wartung " + fall[0]);
			assertEquals(fall[1].equals("eingeschalten"), config().getBoolean("WARTUNG.STATUS"), fall[0]);
			assertTrue(meldung.contains(PREFIX + "§7Die Wartungen wurden " + fall[1] + "!"), fall[0]);
		}
		PROXY.join("Zaungast");
		String an = befehl(konsole, "wartung an");
		assertTrue(an.contains(String.format(KICK, "Zaungast")), an);
	}

	@Test
	void whitelistNimmtEinenNamenEinmalAufUndEntferntIhn() throws IOException {
		String antwort = befehl(konsole, "wartung add Emil");
		befehl(konsole, "wartung add Emil");
		assertEquals(1, Collections.frequency(config().getStringList("WARTUNG.CANJOINLISTE"), "Emil"));
		assertTrue(antwort.contains(PREFIX + "§7Der Spieler §eEmil §7darf nun während der Wartung auf den Server!"), antwort);

		antwort = befehl(konsole, "wartung remove Emil");
		assertFalse(config().getStringList("WARTUNG.CANJOINLISTE").contains("Emil"));
		assertTrue(antwort.contains(PREFIX + "§7Der Spieler §eEmil §7darf nun nicht während der Wartung auf den Server!"), antwort);
	}

	@Test
	void ohneRechtNichtsUndFalscheArgumenteZeigenDieBenutzung() throws IOException {
		befehl(konsole, "wartung an");
		// A player without permissions gets only the no-rights message, tagged [Gast] by the stub,
		// and the status stays on.
		assertEquals("[Gast] " + PREFIX + "§eKeine Rechte!", befehl(PROXY.player("Gast"), "wartung aus").trim());
		assertTrue(config().getBoolean("WARTUNG.STATUS"));

		// The argument count picks the usage shown: one unknown word gives the an/aus line, two
		// give the add/remove line, three give all three lines.
		assertEquals("§eBenutzewartung <an, aus>", befehl(konsole, "wartung foo").trim());
		assertEquals("§eBenutzewartung <add, remove> <Name>", befehl(konsole, "wartung foo bar").trim());
		assertEquals(List.of("§eBenutzewartung", "§eBenutzewartung <an, aus>", "§eBenutzewartung <add, remove> <Name>"),
				befehl(konsole, "wartung a b c").lines().toList());
	}

	@Test
	void tabVorschlaegeNurMitBefehlsrecht() {
		// The typed a does not narrow the list, so remove is suggested too.
		assertEquals(List.of("an", "aus", "add", "remove"), PROXY.tab(PROXY.player("Dora", "wartungen.command"), "wartung a"));
		assertEquals(List.of(), PROXY.tab(PROXY.player("Bob", "wartungen.join"), "wartung a"));
		List<LogRecord> fehler = new ArrayList<>();
		// add returns true, so every record still passes while being kept; none may appear while
		// the over-long line is completed.
		PROXY.getLogger().setFilter(fehler::add);
		assertEquals(List.of(), PROXY.tab(PROXY.player("Dora", "wartungen.command"), "wartung add Bob x"));
		PROXY.getLogger().setFilter(null);
		assertEquals(List.of(), fehler);
	}

	@Test
	void aenderungInDerConfigWirktOhneNeustart() throws IOException {
		befehl(konsole, "wartung aus");
		Configuration config = config();
		config.set("NOWARTUNG.MOTD.1", "&aGeöffnet");
		speichern(config);
		// The edit is on disk only, yet the next ping shows it with & turned into §.
		String motd = PROXY.ping().getDescription();
		assertTrue(motd.contains("§aGeöffnet"), motd);
	}
}
