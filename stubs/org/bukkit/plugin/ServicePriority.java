// Stand-in for Bukkit.
package org.bukkit.plugin;

public enum ServicePriority { Normal }
