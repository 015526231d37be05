/*
 * Tests the CheatCaptcha plug-in by driving it through the Server stub. Each test writes an
 * optional config.yml into a temporary folder and starts a Server, which loads and enables the
 * plug-in. It then joins three players and acts for them by chatting, clicking, moving and
 * ticking. Assertions check the exact lines each player received, whether a move was held, and
 * kick texts. start may run twice in one test: the second Server reuses the same folder, so its
 * config.yml stays unless new lines are given.
 */
package heron.cheatcaptcha;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Replaced on every start; the Player fields always refer to the joins of the latest Server.
	 */
	Server s;
	Player admin, bob, alice;

	// Enables on these config.yml lines, if any; Admin and Bob bypass.
	void start(String... config) throws Exception {
		// This must match the folder Server derives from the plugin.yml name, or the plug-in would
		// never read the file.
		File f = new File(dir.getRoot(), "plugins/CheatCaptcha/config.yml");
		f.getParentFile().mkdirs();
		// With no lines nothing is written, so a file left by the default copy or an earlier start
		// stays as it is.
		if(config.length > 0) Files.write(f.toPath(), asList(config));
		// Each Server replaces the static Bukkit.server, so players from an earlier start no
		// longer receive messages.
		s = new Server(dir.getRoot());
		// Only Admin holds the receive permission, so the kick notices are checked on Admin alone.
		admin = s.join("Admin", "cheatcaptcha.bypass", "cheatcaptcha.receive");
		bob = s.join("Bob", "cheatcaptcha.bypass");
		alice = s.join("Alice");
	}

	/**
	 * Throws IndexOutOfBoundsException if the player received nothing, since get(-1) is out of
	 * range.
	 */
	static String last(Player p){ return p.received.get(p.received.size() - 1); }

	@Test
	public void enableWritesTheConfigOnlyWhenNoneIsThere() throws Exception {
		start();
		File f = new File(s.folder, "config.yml");
		assertTrue(Files.readAllLines(f.toPath()).contains("verifyTime: 30"));
		// The second start writes its own file first, and the assertion shows enabling did not
		// overwrite it.
		start("verified: edited");
		assertEquals(asList("verified: edited"), Files.readAllLines(f.toPath()));
	}

	@Test
	public void joinSendsTheButtonUnlessBypassed() throws Exception {
		start();
		assertEquals(asList("§aNo check for you."), bob.received);
		// The Player stub flattens the button into text, hover and click parts; the click runs
		// /verify with a one- to three-digit number.
		assertTrue(last(alice).matches("§a\\[Verify] \\(hover: §7Click me\\) \\(click: \\. /verify \\d{1,3}\\)"));
		start("askOnJoin: false");
		assertTrue(alice.received.isEmpty());
	}

	@Test
	public void clickVerifiesHiddenFromChat() throws Exception {
		start();
		s.click(alice);
		assertEquals("§aVerified!", last(alice));
		// A click sends ". /verify N" as plain chat, because it does not start with a slash. Bob
		// still holding one message shows that chat was cancelled.
		assertEquals(1, bob.received.size());
		assertTrue(s.move(alice));
	}

	@Test
	public void chatWhileCheckedIsFiltered() throws Exception {
		start();
		s.chat(alice, "hi");
		s.chat(alice, ". /verify 1000");
		// "hi" is dropped, but the ". /verify 1000" line reaches Bob; Alice stays held afterwards,
		// so that number did not verify her.
		assertEquals(asList("§aNo check for you.", "<Alice> . /verify 1000"), bob.received);
		assertFalse(s.move(alice));
		start("cancelChat: false");
		s.chat(alice, "hi");
		assertEquals("<Alice> hi", last(bob));
	}

	@Test
	public void checkedPlayersAreFrozen() throws Exception {
		start();
		assertFalse(s.move(alice));
		assertTrue(s.move(bob));
	}

	@Test
	public void remindsEverySecondThenKicksForTime() throws Exception {
		start();
		s.tick(600);
		assertEquals(31, alice.received.size());
		s.tick(20);
		assertEquals("kicked: §cToo slow.", last(alice));
		assertEquals("§cKicked for time §7(Alice)", last(admin));
		// Bob also bypasses, yet he gets no time-out notice.
		assertEquals(1, bob.received.size());
	}

	@Test
	public void typingTheCodeKicksForCheatingAlone() throws Exception {
		start();
		// substring(2) strips the leading ". ", so "/verify N" is dispatched as the command
		// itself.
		s.chat(alice, alice.click.substring(2));
		assertEquals("kicked: §cClick, do not type.", last(alice));
		// Ticking past the time limit after this kick adds no time-out notice for Admin.
		s.tick(700);
		assertEquals(asList("§aNo check for you.", "§cKicked for typing the code."), admin.received);
		assertEquals(1, bob.received.size());
	}

	@Test
	public void verifyCommandSendsANewButton() throws Exception {
		start();
		s.chat(bob, "/verify 5");
		assertEquals("§cNothing to verify.", last(bob));
		String old = alice.click;
		// /verify may draw the same number again, so it is repeated until the button's click text
		// changes.
		do s.chat(alice, "/verify"); while(old.equals(alice.click));
		s.tick(600);
		s.chat(alice, old);
		assertFalse(s.move(alice));
	}

	@Test
	public void infoCommandSendsThreeLines() throws Exception {
		start();
		s.chat(bob, "/cheatcaptcha");
		// Bob's join notice plus the three info lines make four.
		assertEquals(4, bob.received.size());
		assertEquals("§aThe only command is /verify", bob.received.get(1));
	}

	@Test
	public void reloadReadsTheEditedConfig() throws Exception {
		start();
		Files.write(new File(s.folder, "config.yml").toPath(), asList("invalidArgument: edited"));
		// The method reference is a CommandSender that is not a Player, acting as the console,
		// while the replies still land in Bob's list.
		s.chat(bob::sendMessage, "/cheatcaptcha reload"); // as the console
		s.chat(bob, "/verify 5");
		assertEquals(asList("§aNo check for you.", "§aConfig reloaded!", "edited"), bob.received);
	}
}
