/*
 * Turns ClientSettings into a plugin-message payload using DataOutputStream's big-endian,
 * length-prefixed framing.
 */
package eu.velredex.api;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;

public final class PolicyWire {
  public static byte[] encode(ClientSettings settings) {
    Set<String> blocked = settings.rules().blocked();
    // The names are checked first because the loop below walks SUPPORTED, so an unsupported name
    // would be counted but never written.
    if (!ServerRules.SUPPORTED.containsAll(blocked)) throw new IllegalArgumentException("Unsupported module: " + blocked);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (DataOutputStream out = new DataOutputStream(bytes)) {
      out.writeShort(blocked.size());
      // Writing in SUPPORTED order keeps the bytes the same whatever order the set iterates in.
      for (String key : ServerRules.SUPPORTED) if (blocked.contains(key)) out.writeUTF(key);
      out.writeBoolean(settings.rules().blockGamma());
      out.writeShort(settings.quickJoins().size());
      // Kind goes out as its ordinal in one byte: SERVER is 0 and COMMAND is 1.
      for (QuickJoin join : settings.quickJoins()) { out.writeUTF(join.name()); out.writeByte(join.kind().ordinal()); out.writeUTF(join.target()); }
    } catch (IOException exception) {
      // writeUTF fails on a string over 65535 encoded bytes, and that failure surfaces here as
      // IllegalArgumentException.
      throw new IllegalArgumentException(exception);
    }
    return bytes.toByteArray();
  }
}
