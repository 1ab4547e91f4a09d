/*
 * Runs the mod end to end: each test starts a new Java process running standin.Host on this class
 * path and feeds it script lines on standard input. It then checks the chat lines the process
 * prints and the config/legcounter.json it leaves in a per-test temporary folder. play runs the
 * process until it exits, and servers and wyvern read the saved file afterwards. writeConfig seeds
 * that file beforehand, so the mod loads it at start.
 */
package yourname.legcounter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job through the start (standin.Host), as the game joins the mod: lines in, what the player sees out. */
class LegCounterTest {

    /**
     * The tests expect these tab-list footers, with their § color codes, to be read as wyvern,
     * lynx and phoenix.
     */
    private static final String WYVERN = "footer §fServer: §3§lW§b§lyvern";
    private static final String LYNX = "footer §fServer: §4§lL§c§lynx";
    private static final String PHOENIX = "footer §fServer: §6§lP§e§lh§6§lo§e§le§6§ln§e§li§6§l§e§l§6§lx";
    /**
     * A right-click on 33,153,4, which is the default wyvern crate location checked in
     * startWritesTheDefaultConfig.
     */
    private static final String CRATE = "use 33 153 4";
    /**
     * Lets the client tick for 1.7 s with no input; the tests treat a crate click followed by this
     * as an opening.
     */
    private static final String OPENED = "wait 1700";
    private static final String REWARD = "game You received Dragon Sword.";

    /**
     * JUnit makes a new empty folder for each test and play uses it as the working directory, so
     * no config carries over between tests.
     */
    @TempDir
    Path gameDir;

    /** Starts the game in gameDir with these lines; answers the lines the player sees (the mod's log left out). */
    private List<String> play(String... lines) throws IOException, InterruptedException {
        // A fresh JVM on each call, so the mod starts from scratch; stderr is merged into stdout
        // so a crash shows up in the failure message.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Host")
                .directory(gameDir.toFile()).redirectErrorStream(true).start();
        // Every line is sent at once, and closing stdin tells Host to disconnect and exit; wait
        // lines do the pacing on Host's side.
        try (OutputStream in = game.getOutputStream()) {
            in.write(String.join("\n", lines).concat("\n").getBytes(StandardCharsets.UTF_8));
        }
        // Reading all output before waitFor keeps the child from stalling on a full pipe.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, game.waitFor(), out);
        return out.lines().filter(line -> !line.startsWith("[LegCounter")).toList();
    }

    private JsonObject servers() throws IOException {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/legcounter.json")))
                .getAsJsonObject().getAsJsonObject("serverData");
    }

    private JsonObject wyvern() throws IOException {
        return servers().getAsJsonObject("wyvern");
    }

    /** A config file whose wyvern entry has count and the items Item1 .. ItemN, logged a minute apart. */
    private void writeConfig(int maxRewardLogSize, int count, int items) throws IOException {
        // Example: items 2 gives Item1 at 60000 and Item2 at 120000, so a higher number means a
        // newer entry; items 0 gives an empty array.
        StringBuilder logs = new StringBuilder();
        for (int i = 1; i <= items; i++) {
            logs.append(i > 1 ? "," : "").append("{\"timestamp\":").append(i * 60000L).append(",\"itemName\":\"Item").append(i).append("\"}");
        }
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/legcounter.json"), "{\"maxRewardLogSize\":" + maxRewardLogSize
                + ",\"serverData\":{\"wyvern\":{\"crateCount\":" + count + ",\"rewardLogs\":[" + logs + "]}}}");
    }

    @Test
    void startWritesTheDefaultConfig() throws Exception {
        play();
        JsonObject servers = servers();
        assertEquals("33,153,4", servers.getAsJsonObject("wyvern").get("crateLocationString").getAsString());
        assertEquals("1630,89,-2663", servers.getAsJsonObject("lynx").get("crateLocationString").getAsString());
        assertEquals("24994,82,277", servers.getAsJsonObject("phoenix").get("crateLocationString").getAsString());
    }

    @Test
    void footerNamesTheServerUntilAnUnknownFooterOrANewJoin() throws Exception {
        // Expected: a footer before join names nothing, and after join each footer names its
        // server; an unknown footer clears the server, and so does a new join.
        assertLinesMatch(List.of("error: .*", ".* on §bwyvern§e.", ".* on §blynx§e.", ".* on §bphoenix§e.", "error: .*", "error: .*"),
                play(WYVERN, "/legcounter", "join", WYVERN, "/legcounter", LYNX, "/legcounter", PHOENIX, "/legcounter",
                        "footer §fServer: §2Dragon", "/legcounter", WYVERN, "join", "/legcounter"));
    }

    @Test
    void crateCountsOnlyWhenNoKeyMessageCameAndTheCrateWasClicked() throws Exception {
        // Only the last click counts: the first is followed by the no-keys message, and the second
        // hits 33 153 5, one block off the crate.
        assertLinesMatch(List.of("§eOpened §61§e Legendary Crates on §bwyvern§e."),
                play("join", WYVERN,
                        CRATE, "chat [Crates] You don't have enough keys to open this crate!", OPENED, REWARD,
                        "use 33 153 5", OPENED, REWARD,
                        CRATE, OPENED, "/legcounter"));
        assertEquals(1, wyvern().get("crateCount").getAsInt());
    }

    @Test
    void rewardAfterAnOpeningIsLoggedAndTheLogKeepsTheNewest() throws Exception {
        // Limit 2 over Item1 and Item2: the stray reward comes before any click and Second Sword
        // comes after the reward was taken, so only Dragon Sword is added and Item1, the oldest,
        // drops out.
        writeConfig(2, 0, 2);
        play("join", WYVERN, "game You received Stray Item.", CRATE, OPENED,
                "game Crate opened!", REWARD, "game You received Second Sword.");
        List<String> items = wyvern().getAsJsonArray("rewardLogs").asList().stream()
                .map(log -> log.getAsJsonObject().get("itemName").getAsString()).toList();
        assertEquals(List.of("Item2", "Dragon Sword"), items);
    }

    @Test
    void rewardMoreThanEightSecondsAfterTheOpeningIsNotLogged() throws Exception {
        // REWARD arrives 1.7 + 8.1 = 9.8 s after the click.
        play("join", WYVERN, CRATE, OPENED, "wait 8100", REWARD);
        assertEquals(0, wyvern().getAsJsonArray("rewardLogs").size());
    }

    @Test
    void legcounterNeedsADetectedServer() throws Exception {
        assertLinesMatch(List.of("error: §cCannot get count: .* not detected.*"),
                play("join", "/legcounter"));
    }

    @Test
    void legitemsPagesNewestFirst() throws Exception {
        // Twelve items: page 1 is Item12, then the eight lines Item11 to Item4 that >> 8 >> skips,
        // then Item3; page 2 is Item2 and Item1.
        writeConfig(500, 1, 12);
        // Page 9 is expected to fall back to the last page, where >> 4 >> skips its four lines; 0
        // fails the argument's minimum of 1 before the mod runs.
        assertLinesMatch(List.of("error: §cCannot get item log: .*",
                        "--- Legendary Items on wyvern (Page 1/2) ---", "§7\\[.*\\] Item12", ">> 8 >>", "§7\\[.*\\] Item3",
                        "[Next >>]", "  click [Next >>]: /legitems 2",
                        "--- Legendary Items on wyvern (Page 2/2) ---", "§7\\[.*\\] Item2", "§7\\[.*\\] Item1",
                        "[<< Prev]", "  click [<< Prev]: /legitems 1",
                        "--- Legendary Items on wyvern (Page 2/2) ---", ">> 4 >>",
                        "error: Integer must not be less than 1, found 0",
                        "§eNo Legendary Crate items recorded for §blynx§e."),
                play("join", "/legitems", WYVERN, "/legitems", "/legitems 2", "/legitems 9", "/legitems 0", LYNX, "/legitems"));
    }

    @Test
    void newStartReadsCountsAndCutsLongLogs() throws Exception {
        // Limit 3 over five items with count 5: the count reads back, and only the newest three
        // items are expected.
        writeConfig(3, 5, 5);
        assertLinesMatch(List.of("§eOpened §65§e .*", "--- .* ---", "§7\\[.*\\] Item5", "§7\\[.*\\] Item4", "§7\\[.*\\] Item3"),
                play("join", WYVERN, "/legcounter", "/legitems"));
    }

    @Test
    void modMenuGivesTheConfigScreenOverItsParent() throws Exception {
        assertLinesMatch(List.of("screen: text.autoconfig.legcounter.title (back to Mods)"), play("modmenu"));
    }

    @Test
    void pendingClickIsDroppedOnDisconnectOrLeavingTheServer() throws Exception {
        // The count must stay 0: disconnect drops the first click, and an unknown footer drops the
        // second even though wyvern's footer returns before OPENED.
        assertLinesMatch(List.of("§eOpened §60§e .*"),
                play("join", WYVERN, CRATE, "disconnect", "wait 100", "join", WYVERN,
                        CRATE, "footer §fServer: §2Dragon", "wait 100", WYVERN, OPENED, "/legcounter"));
    }
}
