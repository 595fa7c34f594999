/*
 * One quick-join entry, whose kind marks its target as a server or a command.
 */
package eu.velredex.api;

public record QuickJoin(String name, Kind kind, String target) {
  public enum Kind { SERVER, COMMAND }
}
