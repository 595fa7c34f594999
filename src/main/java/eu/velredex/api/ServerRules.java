/*
 * Blocked module names plus a gamma flag; SUPPORTED lists the names that may be encoded.
 */
package eu.velredex.api;

import java.util.List;
import java.util.Set;

public record ServerRules(Set<String> blocked, boolean blockGamma) {
  public static final List<String> SUPPORTED = List.of("fullbright", "minimap", "zoom");
}
