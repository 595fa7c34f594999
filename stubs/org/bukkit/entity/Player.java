// Stand-in for Bukkit.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
  public boolean online = true;
  public Set<String> channels = new HashSet<>();
  private final UUID id = UUID.randomUUID();

  public UUID getUniqueId() { return id; }
  public boolean isOnline() { return online; }
  public Set<String> getListeningPluginChannels() { return channels; }
  /**
   * Records channel and hex payload instead of sending them.
   */
  public void sendPluginMessage(Object plugin, String channel, byte[] message) { sendMessage(channel + " " + HexFormat.of().formatHex(message)); }
}
