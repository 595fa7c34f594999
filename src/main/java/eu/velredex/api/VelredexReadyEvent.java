/*
 * Bukkit event about one player; the shared static HandlerList is what Bukkit's event system
 * requires of each event class.
 */
package eu.velredex.api;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public final class VelredexReadyEvent extends PlayerEvent {
  private static final HandlerList HANDLERS = new HandlerList();

  public VelredexReadyEvent(Player player) { super(player); }
  public HandlerList getHandlers() { return HANDLERS; }
  public static HandlerList getHandlerList() { return HANDLERS; }
}
