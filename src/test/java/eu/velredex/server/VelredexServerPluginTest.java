/*
 * Drives the server plugin against the stub Server: setUp gives it a temporary data folder and one
 * online player listening on the policy channel, then enables it. Payloads reach the player only
 * when server.tick() runs the queued tasks, so sent() ticks first and returns the hex bodies with
 * the channel prefix removed. Chat replies and plugin messages both land in player.sent, which is
 * why tests drain it before reading command replies. The test also registers itself as a listener
 * to count ready events.
 */
package eu.velredex.server;

import static org.junit.Assert.*;

import eu.velredex.api.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.junit.*;

public class VelredexServerPluginTest implements Listener {
  static final String CHANNEL = "velredex:policy_v1";
  Server server = new Server();
  VelredexServerPlugin plugin = new VelredexServerPlugin();
  Player player = new Player();
  ClientSettings gamma = new ClientSettings(new ServerRules(Set.of(), true), List.of());
  Path config;
  int readies;

  @EventHandler public void ready(VelredexReadyEvent event) { readies++; }

  @Before public void setUp() throws Exception {
    plugin.server = server;
    plugin.dataFolder = Files.createTempDirectory("velredex");
    config = plugin.dataFolder.resolve("config.yml");
    server.players.add(player);
    player.channels.add(CHANNEL);
    server.registerEvents(this, this);
    plugin.onEnable();
  }

  String sent() {
    server.tick();
    String sent = String.join(" ", player.sent).replace(CHANNEL + " ", "");
    player.sent.clear();
    return sent;
  }

  String command(String text, String... args) throws Exception {
    Files.writeString(config, text);
    plugin.onCommand(player, null, "pixonixapi", args);
    return player.sent.remove(0);
  }

  @Test public void enable() {
    assertSame(plugin, server.services.get(VelredexApi.class));
    // An empty policy encodes as 0000 (no blocked names), 00 (gamma off) and 0000 (no joins): five
    // bytes, ten hex digits.
    assertEquals("0000000000", sent());
  }

  @Test public void stepAside() {
    plugin.onDisable();
    server.plugins.put("VelredexPolicy", "");
    plugin.onEnable();
    // With a plugin named VelredexPolicy installed, enabling is expected to register no service.
    assertTrue(server.services.isEmpty());
  }

  @Test public void handshake() {
    sent();
    server.callEvent(new PlayerQuitEvent(player));
    server.callEvent(new PlayerJoinEvent(player));
    server.callEvent(new PlayerRegisterChannelEvent(player, CHANNEL));
    server.callEvent(new PlayerUnregisterChannelEvent(player, CHANNEL));
    server.callEvent(new PlayerRegisterChannelEvent(player, CHANNEL));
    // Despite the quit, join and channel churn, only one default payload is expected on the next
    // tick.
    assertEquals("0000000000", sent());
    assertEquals(3, readies);
  }

  @Test public void api() {
    plugin.setSettings(player, gamma);
    // gamma only sets blockGamma, so the middle byte becomes 01: 0000 01 0000.
    assertEquals("0000010000", sent());
    // fly is outside ServerRules.SUPPORTED, the set that PolicyWire.encode checks against.
    assertThrows(IllegalArgumentException.class, () -> plugin.setSettings(player, new ClientSettings(new ServerRules(Set.of("fly"), false), List.of())));
    plugin.resetSettings(player);
    assertEquals("0000000000", sent());
    player.online = false;
    assertThrows(IllegalArgumentException.class, () -> plugin.setSettings(player, gamma));
    // supplyAsync runs on a pool thread, which is not the thread that built the stub Server, so
    // the call is expected to fail.
    assertThrows(Exception.class, CompletableFuture.supplyAsync(() -> plugin.settings(player))::join);
  }

  @Test public void reload() throws Exception {
    // Drains the enable-time payload so that command() reads a chat reply rather than a plugin
    // message.
    sent();
    String text = Files.readString(config).replace("true", "false").replace("[]", "[{name: A, type: command, target: /b}]");
    // The stub's hasPermission answers op, which is still false here, so the reload is refused.
    assertEquals("You cannot reload Velredex settings.", command(text, "reload"));
    player.op = true;
    assertEquals("Usage: /pixonixapi reload", command(text));
    assertEquals("Velredex server settings reloaded.", command(text, "reload"));
    // The expected bytes are 0003 with three length-prefixed names in SUPPORTED order, the gamma
    // byte, 0001, then name A, kind byte 01 for COMMAND, and target /b.
    assertEquals("0003000a66756c6c62726967687400076d696e696d617000047a6f6f6d0100010001410100022f62", sent());
  }

  @Test public void configurationRules() throws Exception {
    player.op = true;
    // warp is not a QuickJoin.Kind, so the reload reply is expected to start with Invalid.
    assertTrue(command(Files.readString(config).replace("[]", "[{name: A, type: warp, target: b}]"), "reload").startsWith("Invalid"));
  }

  @Test public void disable() {
    plugin.onDisable();
    assertTrue(server.services.isEmpty());
    // After disable, no payload is expected, not even from tasks queued at enable.
    assertEquals("", sent());
  }
}
