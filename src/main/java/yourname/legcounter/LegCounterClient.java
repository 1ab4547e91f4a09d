package yourname.legcounter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.shedaniel.autoconfig.AutoConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_310;

import yourname.legcounter.config.LegCounterConfig;

/**
 * Client entrypoint whose static fields hold the crate-tracking state shared with the commands.
 * Tracking runs in two phases. While isWaitingForCrateResult is set, a missing "No Key" message
 * within NO_KEY_TIMEOUT_MS counts as an opening. That count then opens a reward window of
 * REWARD_EXPECTATION_TIMEOUT_MS.
 */
public class LegCounterClient implements ClientModInitializer {

    public static boolean isWaitingForCrateResult = false;
    public static long lastCrateClickTime = 0;
    // 存储当前检测到的服务器名称
    public static String detectedServerName = null;

    public static boolean isExpectingRewardMessage = false;
    public static long rewardExpectationStartTime = 0;
    /**
     * 8000 ms, so the reward window stays open for 8 seconds after an opening is counted.
     */
    public static final long REWARD_EXPECTATION_TIMEOUT_MS = 8000;

    @Override
    public void onInitializeClient() {
        // Register Commands
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            GetCountCommand.register(dispatcher);
            LegItemsCommand.register(dispatcher);
        });

        // Load Config & Save Defaults
        LegCounterConfig config = LegCounterConfig.get();
        // Runs before any tick or command can look up server data.
        config.ensureDefaultDataExists(); // Ensure default server structures exist

        // Register Lifecycle/Tick Events
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        // Reset state on join/disconnect
         ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
             // Until a name is detected again, isConnectedToTrackedServer is false, so ticks count
             // nothing on the new server.
             detectedServerName = null; // 加入服务器时重置检测
             resetCrateState();
             System.out.println("[LegCounter] Player joined server, crate state reset.");
         });
         // Only the crate state is cleared here; detectedServerName stays until the next JOIN.
         ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
             resetCrateState();
             System.out.println("[LegCounter] Disconnected, crate state reset.");
         });

        System.out.println("[LegCounter] Client Initialized.");
    }

     // Main tick logic called every client tick
    private void onClientTick(class_310 client) {
         // --- Server and State Check ---
         if (!isConnectedToTrackedServer()) {
              // Drops any pending wait so that a timeout from an earlier connection can't count an
              // opening later.
              if (isWaitingForCrateResult || isExpectingRewardMessage) {
                  resetCrateState();
              }
              return;
          }

         // --- Timeout Logic ---
         long currentTime = System.currentTimeMillis();

         // Handle waiting for "No Key" timeout
         if (isWaitingForCrateResult) {
             long timeSinceClick = currentTime - lastCrateClickTime;
             // A click at time t first counts on the first tick after t + NO_KEY_TIMEOUT_MS; a "No
             // Key" message must arrive before then to prevent it.
             if (timeSinceClick > LegCounterConfig.NO_KEY_TIMEOUT_MS) { // Timeout reached for "No Key"
                 System.out.println("[LegCounter] Timeout reached without 'No Key' message. Incrementing count.");
                 LegCounterConfig.ServerCrateData serverData = getCurrentDetectedServerData(); // Use detected server
                 if (serverData != null) {
                     serverData.crateCount++;
                     System.out.println("[LegCounter] Incremented count for " + detectedServerName + " to " + serverData.crateCount);
                     // Saved immediately so the increment persists even if the client exits before
                     // the next save.
                     AutoConfig.getConfigHolder(LegCounterConfig.class).save();

                     // The reward window only starts when the count was actually incremented.
                     isExpectingRewardMessage = true;
                     rewardExpectationStartTime = currentTime;
                     System.out.println("[LegCounter] Now expecting reward message...");
                 } else {
                     System.err.println("[LegCounter] Could not get server data for " + detectedServerName + " to increment count!");
                 }
                 // Cleared even when no server data was found, so one click can never be counted
                 // twice.
                 isWaitingForCrateResult = false; // Stop waiting for "No Key"
             }
         }

         // Handle timeout for expecting reward message
         if (isExpectingRewardMessage) {
             // The window started in this same tick has an elapsed time of 0, so it can't expire
             // immediately.
             long timeSinceExpectStart = currentTime - rewardExpectationStartTime;
             if (timeSinceExpectStart > REWARD_EXPECTATION_TIMEOUT_MS) {
                 System.out.println("[LegCounter] Timed out waiting for reward message.");
                 isExpectingRewardMessage = false;
             }
         }
    }

    /** Resets the state variables used for tracking crate opening and reward messages. */
    public static void resetCrateState() {
        isWaitingForCrateResult = false;
        isExpectingRewardMessage = false;
        lastCrateClickTime = 0;
        // Zeroed timestamps are never read, because both flags are cleared first.
        rewardExpectationStartTime = 0;
    }

    /** Adds a reward log entry to the list, pruning old entries if necessary. */
     public static void addRewardLogToList(List<LegCounterConfig.RewardLog> list, LegCounterConfig.RewardLog log, int maxSize) {
         // A null list or log is ignored without error; otherwise the list is trimmed by pruneList
         // after every add.
         if (list == null || log == null) return;
         list.add(log);
         LegCounterConfig.pruneList(list, maxSize); // Use the static helper method from config
     }

     /**
      * Gets the ServerCrateData for the currently detected server.
      * Creates an entry if it doesn't exist, using default coordinates.
      * Parses coordinates lazily if needed.
      * @return The ServerCrateData for detectedServerName, or null if no server is detected.
      */
     public static LegCounterConfig.ServerCrateData getCurrentDetectedServerData() {
         if (detectedServerName == null || detectedServerName.isBlank()) {
             return null; // No server detected
         }

         LegCounterConfig config = LegCounterConfig.get();
         // The map may be absent from the loaded config, so it is created before the lookup.
         if (config.serverData == null) {
             config.serverData = new HashMap<>();
         }

         // Use computeIfAbsent for concise creation/retrieval
         LegCounterConfig.ServerCrateData data = config.serverData.computeIfAbsent(detectedServerName, id -> {
             System.out.println("[LegCounter] Creating new ServerCrateData for detected server: " + id);
             LegCounterConfig.ServerCrateData newData = new LegCounterConfig.ServerCrateData();
             // Add default coordinates if known
             if (LegCounterConfig.defaultCoordsMap.containsKey(id)) {
                 newData.crateLocationString = LegCounterConfig.defaultCoordsMap.get(id);
                 // Only servers listed in defaultCoordsMap start with a location; others get none.
                 newData.parseCoords(id); // Parse immediately for new entries with defaults
             }
             newData.rewardLogs = new ArrayList<>(); // Initialize log list
             return newData;
         });

         // Lazy parsing: If data exists but coords aren't parsed yet, parse them now.
         if (data != null) {
              // If parsed coords are null but the string isn't, try parsing
             if (data.parsedLocation == null && data.crateLocationString != null && !data.crateLocationString.isEmpty()) {
                 System.out.println("[LegCounter] Lazily parsing coords for detected server: " + detectedServerName);
                 data.parseCoords(detectedServerName);
             }
             // Ensure rewardLogs list exists
             if (data.rewardLogs == null) {
                 data.rewardLogs = new ArrayList<>();
             }
         }


         return data;
     }

     // Checks if connected and a server name has been successfully detected
     public static boolean isConnectedToTrackedServer() {
         class_310 client = class_310.method_1551();
         boolean connected = client != null && client.field_1687 != null &&
                !client.method_1496() && client.method_1562() != null;
         // Check if we have successfully detected a server ID this session
         boolean serverDetected = detectedServerName != null && !detectedServerName.isBlank();

         // A detected name alone is not enough; the connection checks must also pass.
         return connected && serverDetected;
     }
}
