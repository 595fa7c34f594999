// Stand-in for the server's part. Arguments: the data folder, then other installed plugins.
import eu.velredex.server.VelredexServerPlugin;
import java.nio.file.Path;
import java.util.*;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;

public class StartServer {
  public static void main(String[] args) {
    var server = new Server();
    for (var name : Arrays.copyOfRange(args, 1, args.length)) server.plugins.put(name, name);
    var plugin = new VelredexServerPlugin();
    plugin.server = server;
    plugin.dataFolder = Path.of(args[0]);
    plugin.onEnable();
    var player = new Player();
    server.players.add(player);
    server.callEvent(new PlayerJoinEvent(player));
    player.channels.add("velredex:policy_v1");
    server.callEvent(new PlayerRegisterChannelEvent(player, "velredex:policy_v1"));
    server.tick();
    var console = new CommandSender();
    console.op = true;
    // Unlike a real server, which ticks about twenty times a second, this one runs queued tasks
    // only after each console line.
    for (var in = new Scanner(System.in); in.hasNextLine(); server.tick()) {
      var words = in.nextLine().split(" ");
      plugin.onCommand(console, null, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
  }
}
