// Stand-in for Bukkit.
package org.bukkit;

public class Bukkit {
  static Thread primary;

  /**
   * Returns false while primary is null, unlike Bukkit, which reports the server's main thread.
   */
  public static boolean isPrimaryThread() { return Thread.currentThread() == primary; }
}
