/*
 * Registers a client command, legitems, that pages through the reward log stored for the detected
 * server, newest entry first and ten per page. run looks up the server record through
 * LegCounterClient.getCurrentDetectedServerData, copies and reverses its rewardLogs, and clamps
 * the requested page into range. It then sends a header, one line per entry, and a footer whose
 * clickable links re-run the command with the neighbouring page number.
 */
package yourname.legcounter;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

import yourname.legcounter.config.LegCounterConfig;

public class LegItemsCommand {

    /**
     * Drives both the page count and the slice bounds in run, so changing it moves which entries
     * each page number shows.
     */
    private static final int PAGE_SIZE = 10; // 每页显示的数量
    /**
     * Month-day and 24-hour time without the year, rendered in the JVM's default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm"); // 日期格式

    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("legitems")
                .executes(context -> LegItemsCommand.run(context, 1)) // 默认显示第 1 页
                .then(ClientCommandManager.argument("page", IntegerArgumentType.integer(1)) // 允许指定页码，最小为 1
                        .executes(context -> LegItemsCommand.run(context, IntegerArgumentType.getInteger(context, "page")))));
    }

    private static int run(CommandContext<FabricClientCommandSource> context, int requestedPage) throws CommandSyntaxException {
        FabricClientCommandSource source = context.getSource();
        String serverId = LegCounterClient.detectedServerName;
        LegCounterConfig.ServerCrateData serverData = LegCounterClient.getCurrentDetectedServerData();

        // getCurrentDetectedServerData returns null when no server name is detected, which is the
        // usual way to land here.
        if (serverData == null || serverId == null) {
            source.sendError(class_2561.method_43470("§cCannot get item log: Server not detected or no data found."));
            return 0; // 错误
        }

        List<LegCounterConfig.RewardLog> logs = serverData.rewardLogs;
        // Returning here keeps totalItems at least 1 below, so totalPages is never 0 and the clamp
        // always yields a real page.
        if (logs == null || logs.isEmpty()) {
            source.sendFeedback(class_2561.method_43470("§eNo Legendary Crate items recorded for §b" + serverId + "§e."));
            return 1; // 成功，但没有内容
        }

        // 复制列表以防在迭代时发生修改，并反转以实现最新在前
        List<LegCounterConfig.RewardLog> reversedView = new ArrayList<>(logs);
        // Entries are appended at the end of rewardLogs, so reversing a copy puts the newest first
        // without reordering the stored list.
        Collections.reverse(reversedView);

        int totalItems = reversedView.size();
        // For 23 entries: ceil(23 / 10.0) = 3 pages.
        int totalPages = (int) Math.ceil((double) totalItems / PAGE_SIZE);
        // Clamps the page into 1..totalPages, so asking for page 7 of 3 shows page 3.
        int currentPage = Math.max(1, Math.min(requestedPage, totalPages)); // 确保页码在有效范围内

        // Page 3 of 23 entries: startIndex 20, endIndex min(30, 23) = 23, so the last page shows
        // reversed entries 20 to 22, the three oldest.
        int startIndex = (currentPage - 1) * PAGE_SIZE;
        int endIndex = Math.min(startIndex + PAGE_SIZE, totalItems);

        // --- 构建消息 ---
        class_5250 header = class_2561.method_43470("--- Legendary Items on ").method_27692(class_124.field_1054)
                                 .method_10852(class_2561.method_43470(serverId).method_27692(class_124.field_1075)) // 使用检测到的服务器 ID
                                 .method_10852(class_2561.method_43470(" (Page ").method_27692(class_124.field_1054))
                                 .method_10852(class_2561.method_43470(String.valueOf(currentPage)).method_27692(class_124.field_1068))
                                 .method_10852(class_2561.method_43470("/").method_27692(class_124.field_1054))
                                 .method_10852(class_2561.method_43470(String.valueOf(totalPages)).method_27692(class_124.field_1068))
                                 .method_10852(class_2561.method_43470(") ---").method_27692(class_124.field_1054));
        source.sendFeedback(header);

        // --- 添加条目 ---
        if (startIndex >= totalItems) {
             source.sendFeedback(class_2561.method_43470("§7No items on this page.").method_27692(class_124.field_1080));
        } else {
            for (int i = startIndex; i < endIndex; i++) {
                LegCounterConfig.RewardLog log = reversedView.get(i);
                // timestamp is read as epoch milliseconds; a null itemName is shown as a
                // placeholder instead.
                class_5250 line = class_2561.method_43470("§7[" + DATE_FORMAT.format(new Date(log.timestamp)) + "] ").method_27692(class_124.field_1080)
                                     .method_10852(class_2561.method_43470(log.itemName != null ? log.itemName : "§o<Unknown Item>").method_27692(class_124.field_1065)); // 使用存储的获取名称
                source.sendFeedback(line);
            }
        }

        // --- 分页控制 ---
        class_5250 footerNav = class_2561.method_43470("").method_27692(class_124.field_1080);
        // With a single page both flags are false, so no footer is sent.
        boolean hasPrev = currentPage > 1;
        boolean hasNext = currentPage < totalPages;
        int prevPage = currentPage - 1;
        int nextPage = currentPage + 1;
        // The trailing space separates the command from the page number appended in each click
        // event.
        String commandBase = "/legitems ";

        if (hasPrev) {
            footerNav.method_10852(class_2561.method_43470("[<< Prev]").method_27692(class_124.field_1065)
                            .method_27694(style -> style
                                    .method_10958(new class_2558(class_2558.class_2559.field_11750, commandBase + prevPage))
                                    .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Go to page " + prevPage)))));
        }
        if (hasPrev && hasNext) {
            footerNav.method_10852(class_2561.method_43470(" - ").method_27692(class_124.field_1080));
        }
        if (hasNext) {
            footerNav.method_10852(class_2561.method_43470("[Next >>]").method_27692(class_124.field_1065)
                            .method_27694(style -> style
                                    .method_10958(new class_2558(class_2558.class_2559.field_11750, commandBase + nextPage))
                                    .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Go to page " + nextPage)))));
        }

        // 仅当需要导航时发送页脚
        if (hasPrev || hasNext) {
             source.sendFeedback(footerNav);
         }


        return 1; // 成功
    }
}
