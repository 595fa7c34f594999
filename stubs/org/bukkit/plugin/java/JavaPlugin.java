// Stand-in for Bukkit.
package org.bukkit.plugin.java;

import java.nio.file.*;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
  public Server server;
  public Path dataFolder;
  private Object config;

  public Server getServer() { return server; }
  public Logger getLogger() { return Logger.getLogger(getClass().getName()); }
  public abstract void onEnable();
  public abstract void onDisable();
  public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);
  public JavaPlugin getConfig() { if (config == null) reloadConfig(); return this; }
  public boolean isBoolean(String path) { return get(path) instanceof Boolean; }
  public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

  @SuppressWarnings("unchecked")
  public List<Map<?, ?>> getMapList(String path) { return get(path) instanceof List<?> list ? (List<Map<?, ?>>) list : List.of(); }

  private Object get(String path) {
    Object value = config;
    for (String key : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(key) : null;
    return value;
  }

  public void saveDefaultConfig() {
    Path file = dataFolder.resolve("config.yml");
    try { Files.createDirectories(dataFolder); if (Files.notExists(file)) Files.copy(getClass().getResourceAsStream("/config.yml"), file); }
    catch (Exception exception) { throw new RuntimeException(exception); }
  }

  public void reloadConfig() {
    // Bad YAML throws here, whereas Bukkit logs it and loads an empty configuration.
    try { config = new Yaml().load(Files.readString(dataFolder.resolve("config.yml"))); }
    catch (Exception exception) { throw new RuntimeException(exception); }
  }
}
