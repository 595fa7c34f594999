/*
 * Pairs server rules with quick joins; DEFAULT blocks nothing, leaves gamma allowed and lists
 * none.
 */
package eu.velredex.api;

import java.util.List;
import java.util.Set;

public record ClientSettings(ServerRules rules, List<QuickJoin> quickJoins) {
  public static final ClientSettings DEFAULT = new ClientSettings(new ServerRules(Set.of(), false), List.of());
}
