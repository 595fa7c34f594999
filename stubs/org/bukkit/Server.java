// Stand-in for Bukkit.
package org.bukkit;

import java.util.*;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
  public List<Player> players = new ArrayList<>();
  public Map<String, Object> plugins = new HashMap<>();
  public Map<Class<?>, Object> services = new HashMap<>();
  final Map<Object, Object> listeners = new HashMap<>();
  final Map<Runnable, Object> tasks = new LinkedHashMap<>();

  public Server() { Bukkit.primary = Thread.currentThread(); }
  public Server getPluginManager() { return this; }
  public Server getMessenger() { return this; }
  public Server getServicesManager() { return this; }
  public Server getScheduler() { return this; }
  public List<Player> getOnlinePlayers() { return players; }
  public Object getPlugin(String name) { return plugins.get(name); }
  public void disablePlugin(JavaPlugin plugin) { plugin.onDisable(); }
  public void registerOutgoingPluginChannel(Object plugin, String channel) {}
  public void registerEvents(Object listener, Object plugin) { listeners.put(listener, plugin); }
  public void register(Class<?> type, Object provider, Object plugin, Object priority) { services.put(type, provider); }
  public void unregisterAll(Object plugin) { services.values().removeIf(plugin::equals); }
  /**
   * The delay is ignored and the task runs at the next tick(), unlike Bukkit, which waits that
   * many ticks.
   */
  public void runTaskLater(Object plugin, Runnable task, long delay) { tasks.put(task, plugin); }
  public void cancelTasks(Object plugin) { tasks.values().removeIf(plugin::equals); }
  public void tick() { List<Runnable> due = List.copyOf(tasks.keySet()); tasks.clear(); due.forEach(Runnable::run); }

  public void callEvent(Object event) {
    for (Object listener : listeners.keySet()) for (var method : listener.getClass().getMethods()) {
      if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
      // A handler's exception propagates here, whereas Bukkit logs it and continues.
      try { method.invoke(listener, event); } catch (Exception exception) { throw new RuntimeException(exception); }
    }
  }
}
