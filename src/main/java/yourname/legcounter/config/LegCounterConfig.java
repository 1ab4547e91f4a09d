package yourname.legcounter.config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.minecraft.class_1269;
import net.minecraft.class_2338;

/**
 * Settings are stored under the name "legcounter"; changing it makes AutoConfig read a different
 * file, so saved counts and logs would not load.
 */
@Config(name = "legcounter")
public class LegCounterConfig implements ConfigData {

    // --- Default Coordinate Strings Stored Here ---
    private static final String WYVERN_DEFAULT_COORDS = "33,153,4";
    private static final String LYNX_DEFAULT_COORDS = "1630,89,-2663";
    private static final String PHOENIX_DEFAULT_COORDS = "24994,82,277";
    // Map for easy access to defaults
    public static final Map<String, String> defaultCoordsMap = Map.of(
            "wyvern", WYVERN_DEFAULT_COORDS,
            "lynx", LYNX_DEFAULT_COORDS,
            "phoenix", PHOENIX_DEFAULT_COORDS
    );
    // --- End Defaults ---


    @ConfigEntry.BoundedDiscrete(min = 0, max = 5000)
    public int maxRewardLogSize = 500;

    // Data per server type, including counts, locations, and logs
    public Map<String, ServerCrateData> serverData = new HashMap<>();

    // Constant for stale click timeout for "no key" detection
    public static final long NO_KEY_TIMEOUT_MS = 1500; // How long to wait for "no key" msg

    // Static initializer registers the config and its listeners with AutoConfig
    static {
        // This runs once, the first time the class is used, so registration happens before any
        // get() call reaches the holder.
        AutoConfig.register(LegCounterConfig.class, GsonConfigSerializer::new);
        // Defaults are added before pruning so every known server is present. Entries from the
        // file with a null log list are skipped here, not created.
        AutoConfig.getConfigHolder(LegCounterConfig.class).registerLoadListener((holder, loadedConfig) -> {
            // Ensure defaults exist and parse coords after loading
            loadedConfig.ensureDefaultDataExists();
            loadedConfig.parseAllServerCoords();
            // Prune logs after ensuring defaults exist
            if (loadedConfig.serverData != null && loadedConfig.maxRewardLogSize > 0) {
                for (ServerCrateData data : loadedConfig.serverData.values()) {
                    if(data != null && data.rewardLogs != null) {
                        pruneList(data.rewardLogs, loadedConfig.maxRewardLogSize);
                    }
                }
            }
            return class_1269.field_5811;
        });
        AutoConfig.getConfigHolder(LegCounterConfig.class).registerSaveListener((holder, config) -> {
            // No special validation needed before saving for this config now
            return class_1269.field_5811;
        });
    }

    // Parses the coordinates of every server entry
    public void parseAllServerCoords() {
        // Gson sets the field to null when the saved file holds null, so it is recreated before
        // iterating.
        if (serverData == null) serverData = new HashMap<>();
        for (Map.Entry<String, ServerCrateData> entry : serverData.entrySet()) {
            String serverKey = entry.getKey();
            ServerCrateData data = entry.getValue();
            if (data != null && serverKey != null) {
                data.parseCoords(serverKey); // Parse the coordinate string into BlockPos
            }
        }
    }

    /**
     * Adds every key of defaultCoordsMap that is missing, and keeps the counts and logs of entries
     * that already exist. parsedLocation is transient, so it is always null right after loading,
     * and a load therefore always triggers a parse.
     */
    public void ensureDefaultDataExists() {
        boolean parseNeeded = false;
        if (serverData == null) serverData = new HashMap<>();

        // Ensure default servers exist in the map
        for (String serverKey : defaultCoordsMap.keySet()) {
            // HashMap treats a key mapped to null as absent, so a null entry from the file is
            // replaced by a fresh default here.
            ServerCrateData data = serverData.computeIfAbsent(serverKey, k -> {
                System.out.println("[LegCounter] Creating default ServerCrateData for known server: " + k);
                ServerCrateData newData = new ServerCrateData();
                newData.crateLocationString = defaultCoordsMap.get(k); // Set default coords
                newData.rewardLogs = new ArrayList<>();
                return newData;
            });
            // Ensure sub-lists exist
            if (data != null && data.rewardLogs == null) data.rewardLogs = new ArrayList<>();
            // Mark that we need to parse if a default was just added
            if (data != null && data.parsedLocation == null) {
                parseNeeded = true;
            }
        }

        // If any defaults were added or exist but aren't parsed, parse all
        if (parseNeeded) {
            System.out.println("[LegCounter] Parsing all coords after ensuring defaults.");
            parseAllServerCoords();
        }
    }

    // Prunes a list to the max size
    public static void pruneList(List<?> list, int maxSize) {
        if (list != null && maxSize > 0 && list.size() > maxSize) {
            int removeCount = list.size() - maxSize;
            if (removeCount > 0) {
                try { list.subList(0, removeCount).clear(); }
                catch (Exception e) { System.err.println("[LegCounter] Error pruning list: " + e.getMessage()); }
            }
        }
    }

    // Static accessor method
    public static LegCounterConfig get() {
        // Returns the instance the holder keeps, so changes made to it are written by the next
        // save().
        return AutoConfig.getConfigHolder(LegCounterConfig.class).getConfig();
    }

    // Validation after loading/deserialization by Gson
    @Override
    public void validatePostLoad() throws ValidationException {
        // Ensure defaults exist, parse coords, prune logs
        ensureDefaultDataExists(); // This now also calls parseAllServerCoords if needed
        parseAllServerCoords(); // Call again to be safe after potential default additions
        if (serverData != null && maxRewardLogSize > 0) {
            for (ServerCrateData data : serverData.values()) {
                if(data != null) {
                    // Ensure log list is initialized before pruning
                    if(data.rewardLogs == null) data.rewardLogs = new ArrayList<>();
                    pruneList(data.rewardLogs, maxRewardLogSize);
                }
            }
        }
    }


    // --- Inner Classes for Nested Config structures ---

    // Data structure for logged rewards
    public static class RewardLog {
        public long timestamp; // When the reward was logged
        public String itemName; // Name of the received item

        public RewardLog() {} // Gson constructor

        public RewardLog(long timestamp, String itemName) {
            this.timestamp = timestamp;
            this.itemName = itemName;
        }

        @Override
        public String toString() {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
            // The time uses the JVM default time zone.
            String formattedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
            return String.format("[%s] %s", formattedTime, itemName != null ? itemName : "null");
        }
    }

    // Holds configuration and counts for a specific server type
    public static class ServerCrateData {
        public int crateCount = 0; // Opened crate count
        public String crateLocationString = ""; // Stored as "x,y,z"
        public List<RewardLog> rewardLogs = new ArrayList<>(); // List of logged rewards

        // Runtime-only: transient keeps it out of Gson, Excluded hides it from the config GUI
        @ConfigEntry.Gui.Excluded
        public transient class_2338 parsedLocation = null; // Parsed location

        // Constructor
        public ServerCrateData() {} // Gson needs no-arg constructor

        // Parses the coordinate string into BlockPos
        public void parseCoords(String serverKey) {
            String coordsToParse = null;
            // Prioritize default coords from map if available for the serverKey
            if (defaultCoordsMap.containsKey(serverKey)) {
                coordsToParse = defaultCoordsMap.get(serverKey);
            } else {
                coordsToParse = this.crateLocationString; // Fallback to the stored (potentially empty) string
            }

            if (coordsToParse != null && !coordsToParse.isBlank()) {
                try {
                    String[] parts = coordsToParse.split(","); // Split the string by commas
                    // "1630,89,-2663" gives three parts. "1,2" or "1,2,3,4" clears parsedLocation
                    // without a log line. split drops trailing empty parts, so "1,2,3," still
                    // parses. Numbers outside the int range fail with NumberFormatException.
                    if (parts.length == 3) {
                        int x = Integer.parseInt(parts[0].trim()); // Parse X
                        int y = Integer.parseInt(parts[1].trim()); // Parse Y
                        int z = Integer.parseInt(parts[2].trim()); // Parse Z
                        this.parsedLocation = new class_2338(x, y, z); // Create BlockPos
                    } else { this.parsedLocation = null; } // Invalid format
                } catch (NumberFormatException e) {
                    this.parsedLocation = null; // Parsing failed
                    System.err.println("[LegCounter] Error parsing coordinates for " + serverKey + ": " + e.getMessage() + " | String was: " + coordsToParse);
                }
            } else { this.parsedLocation = null; } // String is empty or null
        }
    }

}
