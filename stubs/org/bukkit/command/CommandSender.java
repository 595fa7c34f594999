// Stand-in for Bukkit.
package org.bukkit.command;

import java.util.*;

public class CommandSender {
  public boolean op;
  public List<String> sent = new ArrayList<>();

  /**
   * Ignores the permission name and answers op.
   */
  public boolean hasPermission(String permission) { return op; }
  public void sendMessage(String message) { System.out.println(message); sent.add(message); }
}
