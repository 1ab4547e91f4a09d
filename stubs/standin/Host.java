// The start: a stand-in for Minecraft with Fabric Loader, not the game. It loads the mod as Fabric does and plays the
// game's part from the lines read on standard input (see README), on one client thread that ticks every 50 ms.
package standin;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2772;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_7438;
import net.minecraft.class_7439;
import net.minecraft.class_746;

public final class Host {

    private static final class_310 client = class_310.method_1551();
    private static final class_634 networkHandler = new class_634();
    private static final class_636 interactionManager = new class_636();
    private static final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private static final FabricClientCommandSource source = new FabricClientCommandSource() {
        @Override
        public void sendFeedback(class_2561 message) {
            print(message);
        }

        @Override
        public void sendError(class_2561 message) {
            out.println("error: " + message.getString());
        }
    };
    private static ModMenuApi modMenu;

    public static void main(String[] args) throws Exception {
        System.setOut(out);
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8));
        JsonObject mod = json("fabric.mod.json");
        for (JsonElement mixinConfig : mod.getAsJsonArray("mixins")) {
            Mixins.apply(json(mixinConfig.getAsString()));
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        ((ClientModInitializer) entrypoint(entrypoints, "client")).onInitializeClient();
        modMenu = (ModMenuApi) entrypoint(entrypoints, "modmenu");
        // Fabric API fires this callback on joining a world; here it runs once at start, before
        // any join.
        ClientCommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(dispatcher, new class_7157()));

        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(Optional.of(line));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add(Optional.empty());
        });
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.currentTimeMillis();
        long holdUntil = 0;
        while (true) {
            long now = System.currentTimeMillis();
            if (now >= nextTick) {
                ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(client));
                nextTick += 50;
            } else if (now < holdUntil) {
                Thread.sleep(Math.min(nextTick, holdUntil) - now);
            } else {
                Optional<String> line = lines.poll(nextTick - now, TimeUnit.MILLISECONDS);
                if (line == null) {
                    continue;
                }
                if (line.isEmpty()) {
                    break;
                }
                holdUntil = System.currentTimeMillis() + play(line.get());
            }
        }
        disconnect();
    }

    /** Plays one line; answers how long the ticks go on before the next one. */
    private static long play(String line) {
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "join" -> {
                client.field_1687 = new class_638();
                client.networkHandler = networkHandler;
                client.integratedServerRunning = false;
                ClientPlayConnectionEvents.JOIN.listeners()
                        .forEach(listener -> listener.onPlayReady(networkHandler, new PacketSender() { }, client));
            }
            case "disconnect" -> disconnect();
            case "footer" -> networkHandler.onPlayerListHeader(new class_2772(class_2561.method_43470(rest)));
            case "chat" -> networkHandler.onChatMessage(new class_7438(new class_7438.Body(rest)));
            case "game" -> networkHandler.onGameMessage(new class_7439(class_2561.method_43470(rest)));
            case "use" -> {
                String[] xyz = rest.trim().split(" +");
                class_2338 pos = new class_2338(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
                interactionManager.interactBlock(new class_746(), class_1268.field_5808, new class_3965(pos));
            }
            case "wait" -> {
                return Long.parseLong(rest.trim());
            }
            case "modmenu" -> {
                class_437 modList = new class_437(class_2561.method_43470("Mods"), null);
                class_437 screen = modMenu.getModConfigScreenFactory().create(modList);
                out.println("screen: " + screen.title.getString() + " (back to " + screen.parent.title.getString() + ")");
            }
            default -> {
                if (!line.startsWith("/")) {
                    out.println("error: not a line the start reads: " + line);
                    return 0;
                }
                try {
                    dispatcher.execute(line.substring(1), source);
                } catch (CommandSyntaxException e) {
                    out.println("error: " + e.getMessage());
                }
            }
        }
        return 0;
    }

    private static void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(networkHandler, client));
        client.field_1687 = null;
        client.networkHandler = null;
    }

    /** Prints a text as the chat shows it, then the command that a click on each of its parts runs. */
    private static void print(class_2561 text) {
        out.println(text.getString());
        printClicks(text);
    }

    private static void printClicks(class_2561 text) {
        class_5250 part = (class_5250) text;
        class_2558 click = part.style().clickEvent();
        if (click != null) {
            out.println("  click " + part.literal() + ": " + click.value());
        }
        part.siblings().forEach(Host::printClicks);
    }

    private static Object entrypoint(JsonObject entrypoints, String key) throws ReflectiveOperationException {
        // Only the first class listed under the key is made, where Fabric Loader creates each one
        // listed.
        return Class.forName(entrypoints.getAsJsonArray(key).get(0).getAsString()).getDeclaredConstructor().newInstance();
    }

    private static JsonObject json(String resource) throws IOException {
        try (InputStreamReader in = new InputStreamReader(Host.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
