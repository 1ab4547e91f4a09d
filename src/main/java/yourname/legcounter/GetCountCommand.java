/*
 * Registers a client command, legcounter, that reports the crate count saved for the server
 * LegCounterClient has detected. run reads detectedServerName, fetches that server's record
 * through getCurrentDetectedServerData and sends the count as feedback, or sends an error when no
 * server name is known yet.
 */
package yourname.legcounter;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

import yourname.legcounter.config.LegCounterConfig;

public class GetCountCommand {

    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("legcounter")
                .executes(GetCountCommand::run));
    }

    private static int run(CommandContext<FabricClientCommandSource> context) {
        String detectedServer = LegCounterClient.detectedServerName;

        System.out.println("[LegCounter CMD GET] Detected server on command run: " + detectedServer);

        if (detectedServer != null && !detectedServer.isBlank()) {
             // Now, try to get the data from the config using this ID
             LegCounterConfig.ServerCrateData serverData = LegCounterClient.getCurrentDetectedServerData(); // Use helper
             int count = 0;
             // A null record leaves the count at 0, so the message is still sent and reports zero.
             if (serverData != null) {
                 count = serverData.crateCount;
             } else {
                  System.err.println("[LegCounter CMD GET] Warning: Could not retrieve ServerData for detected server: " + detectedServer);
                  // Data might not exist yet, count remains 0
             }

            class_2561 message = class_2561.method_43470("§eOpened §6" + count + "§e Legendary Crates on §b" + detectedServer + "§e.");
            context.getSource().sendFeedback(message);
            // The count doubles as the command's integer result, so the no-server branch and a
            // zero count both yield 0.
            return count;
        } else {
            context.getSource().sendError(class_2561.method_43470("§cCannot get count: Current server (Wyvern/Lynx/Phoenix) not detected. Wait a moment or check Tab list info."));
            return 0;
        }
    }
}
