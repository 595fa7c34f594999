// Stand-in for Bukkit.
package org.bukkit.event.player;

public record PlayerUnregisterChannelEvent(org.bukkit.entity.Player getPlayer, String getChannel) {}
