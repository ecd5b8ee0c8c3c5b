/*
 * Starts the proxy over a config.yml that sets only PREFIX and WARTUNG.STATUS. It then checks that
 * the plug-in keeps both values, adds the keys left out with their defaults, and reports its stop
 * on the console.
 */
package ch.dalvalin.wartung;

import static ch.dalvalin.wartung.TestProxy.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import net.md_5.bungee.config.Configuration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A start over a config.yml that an operator changed, in a JVM of its own, and the stop. */
class NeustartIT {

	@BeforeAll
	static void starten() throws IOException {
		// The file is written before the plug-in is enabled, so its first load reads these values.
		TestProxy.starten("PREFIX: '&cWartung &8|'\nWARTUNG:\n  STATUS: false\n");
	}

	@Test
	void geaenderteWerteBleibenUndFehlendeKommenDazu() throws IOException {
		Configuration config = config();
		assertEquals("&cWartung &8|", config.getString("PREFIX"));
		assertFalse(config.getBoolean("WARTUNG.STATUS"));
		assertEquals("%prefix% &eKeine Rechte!", config.getString("NOPERMS"));
		assertEquals("wartungen.join", config.getString("WARTUNG.JOINPERMISSION"));
	}

	@Test
	void abschaltenMeldetDenStopp() {
		assertTrue(ausgabe(PROXY::stop).contains("§7Das Plugin, ProxyWartungen wurde erfolgreich gestopt!"));
	}
}
