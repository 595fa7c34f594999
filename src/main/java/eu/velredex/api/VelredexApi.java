/*
 * Per-player settings access, which the server plugin registers as a Bukkit service.
 */
package eu.velredex.api;

import org.bukkit.entity.Player;

public interface VelredexApi {
  boolean supportsVelredex(Player player);
  ClientSettings settings(Player player);
  void setSettings(Player player, ClientSettings settings);
  void resetSettings(Player player);
}
