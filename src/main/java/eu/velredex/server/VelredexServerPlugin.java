/*
 * Bukkit plugin that implements VelredexApi. It reads default client settings from config, keeps
 * per-player overrides, and pushes the encoded settings to clients listening on the
 * velredex:policy_v1 channel. Join, channel registration, the API setters and reload all lead to
 * queue, which merges bursts into one send a tick later using the settings current at that moment.
 * The overrides, ready and pending collections are per-player state that quit clears. API methods
 * reject calls made off the server thread.
 */
package eu.velredex.server;

import eu.velredex.api.ClientSettings;
import eu.velredex.api.VelredexApi;
import eu.velredex.api.VelredexReadyEvent;
import eu.velredex.api.PolicyWire;
import eu.velredex.api.QuickJoin;
import eu.velredex.api.ServerRules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRegisterChannelEvent;
import org.bukkit.event.player.PlayerUnregisterChannelEvent;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public final class VelredexServerPlugin extends JavaPlugin implements Listener, VelredexApi {
  /**
   * Replaced on enable and on each successful reload; readSettings throws before assignment, so a
   * failed read leaves the old value in place.
   */
  private ClientSettings defaults = ClientSettings.DEFAULT;
  private final Map<UUID, ClientSettings> overrides = new HashMap<>();
  /**
   * ready holds players whose VelredexReadyEvent has already fired for their current channel
   * registration; pending holds players with a scheduled send that has not yet run.
   */
  private final Set<UUID> ready = new HashSet<>();
  private final Set<UUID> pending = new HashSet<>();

  @Override public void onEnable() {
    if (getServer().getPluginManager().getPlugin("VelredexPolicy") != null) {
      getLogger().severe("Remove VelredexPolicy before installing VelredexServerAPI; both publish the same channel.");
      getServer().getPluginManager().disablePlugin(this);
      return;
    }
    saveDefaultConfig();
    defaults = readSettings();
    getServer().getMessenger().registerOutgoingPluginChannel(this, "velredex:policy_v1");
    getServer().getPluginManager().registerEvents(this, this);
    getServer().getServicesManager().register(VelredexApi.class, this, this, ServicePriority.Normal);
    // Players already online when the plugin enables are treated as if they had just joined.
    getServer().getOnlinePlayers().forEach(this::discover);
  }

  @Override public void onDisable() {
    getServer().getServicesManager().unregisterAll(this);
    getServer().getScheduler().cancelTasks(this);
    overrides.clear(); ready.clear(); pending.clear();
  }

  /**
   * Every SUPPORTED key must be a boolean under modules, and a false value puts that key in the
   * blocked set; for example, modules.x set to false adds "x".
   */
  private ClientSettings readSettings() {
    Set<String> blocked = new HashSet<>();
    for (String key : ServerRules.SUPPORTED) {
      String path = "modules." + key;
      if (!getConfig().isBoolean(path)) throw new IllegalArgumentException("Expected boolean: " + path);
      if (!getConfig().getBoolean(path)) blocked.add(key);
    }
    if (!getConfig().isBoolean("options.fullbright.gamma")) throw new IllegalArgumentException("Expected boolean gamma setting");
    List<QuickJoin> joins = new ArrayList<>();
    for (Map<?, ?> row : getConfig().getMapList("quick-joins")) {
      Object name = row.get("name"), target = row.get("target"), type = row.get("type");
      if (!(name instanceof String n && target instanceof String t && type instanceof String k)) {
        throw new IllegalArgumentException("Quick Join needs name, type and target strings");
      }
      // The type string is upper-cased and matched against Kind constants; an unknown type makes
      // valueOf throw IllegalArgumentException, which reload reports as invalid configuration.
      joins.add(new QuickJoin(n, QuickJoin.Kind.valueOf(k.toUpperCase(Locale.ROOT)), t));
    }
    ClientSettings result = new ClientSettings(
        new ServerRules(blocked, !getConfig().getBoolean("options.fullbright.gamma")), joins);
    // The bytes are discarded; encoding here makes any encoding failure happen at load rather than
    // when a player is sent the settings.
    PolicyWire.encode(result);
    return result;
  }

  private void checkThread() {
    if (!Bukkit.isPrimaryThread()) throw new IllegalStateException("Use the server thread for Velredex API calls");
  }

  @Override public boolean supportsVelredex(Player player) {
    checkThread();
    return player.isOnline() && player.getListeningPluginChannels().contains("velredex:policy_v1");
  }

  @Override public ClientSettings settings(Player player) {
    checkThread();
    // defaults is read at call time, so after a reload every player without an override gets the
    // new values.
    return overrides.getOrDefault(player.getUniqueId(), defaults);
  }

  @Override public void setSettings(Player player, ClientSettings settings) {
    checkThread();
    if (!player.isOnline()) throw new IllegalArgumentException("Player is offline");
    // Validated by encoding before storing, so a failing settings object never becomes the
    // override.
    PolicyWire.encode(Objects.requireNonNull(settings));
    overrides.put(player.getUniqueId(), settings);
    queue(player);
  }

  @Override public void resetSettings(Player player) {
    checkThread();
    overrides.remove(player.getUniqueId());
    queue(player);
  }

  private void discover(Player player) {
    if (!supportsVelredex(player)) return;
    // Set.add returns false for a player already present, so the event fires once until unregister
    // or quit removes them.
    if (ready.add(player.getUniqueId())) getServer().getPluginManager().callEvent(new VelredexReadyEvent(player));
    queue(player);
  }

  private void queue(Player player) {
    UUID id = player.getUniqueId();
    // A player already pending returns here, and the scheduled task picks up whatever changed in
    // the meantime.
    if (!supportsVelredex(player) || !pending.add(id)) return;
    // A tick de-duplicates join, explicit send and reload bursts by sending latest state.
    getServer().getScheduler().runTaskLater(this, () -> {
      // Removed before sending, so any queue call after this point schedules a fresh send.
      pending.remove(id);
      // Checked again because the player may have quit or unregistered the channel during the
      // tick.
      if (supportsVelredex(player)) player.sendPluginMessage(this, "velredex:policy_v1", PolicyWire.encode(settings(player)));
    }, 1L);
  }

  @EventHandler public void join(PlayerJoinEvent event) { discover(event.getPlayer()); }
  @EventHandler public void register(PlayerRegisterChannelEvent event) {
    if ("velredex:policy_v1".equals(event.getChannel())) discover(event.getPlayer());
  }
  @EventHandler public void unregister(PlayerUnregisterChannelEvent event) {
    // Removing the player here lets a later registration fire VelredexReadyEvent again.
    if ("velredex:policy_v1".equals(event.getChannel())) ready.remove(event.getPlayer().getUniqueId());
  }
  @EventHandler public void quit(PlayerQuitEvent event) {
    UUID id = event.getPlayer().getUniqueId(); overrides.remove(id); ready.remove(id); pending.remove(id);
  }

  @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    if (!sender.hasPermission("velredex.api.reload")) { sender.sendMessage("You cannot reload Velredex settings."); return true; }
    if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) { sender.sendMessage("Usage: /pixonixapi reload"); return true; }
    // The online-player loop runs only if readSettings succeeded, pushing the new defaults;
    // players with overrides still receive their override.
    try { reloadConfig(); defaults = readSettings(); getServer().getOnlinePlayers().forEach(this::queue); sender.sendMessage("Velredex server settings reloaded."); }
    catch (IllegalArgumentException exception) { sender.sendMessage("Invalid configuration: " + exception.getMessage() + ". Previous settings remain active."); }
    return true;
  }
}
