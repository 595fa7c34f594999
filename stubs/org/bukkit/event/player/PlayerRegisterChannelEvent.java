// Stand-in for Bukkit.
package org.bukkit.event.player;

public record PlayerRegisterChannelEvent(org.bukkit.entity.Player getPlayer, String getChannel) {}
