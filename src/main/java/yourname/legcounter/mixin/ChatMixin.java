/*
 * Hooks the two incoming chat packet handlers at HEAD, turns each message into plain text and runs
 * two checks on it, in this order, that read and clear flags on LegCounterClient. A "no key"
 * message ends the wait that a crate click arms. A reward message arriving while a reward is
 * expected and the timeout has not passed is saved as a RewardLog on the detected server's data,
 * and then the config is saved to disk. Neither hook cancels the packet, so the normal chat
 * handling still runs.
 */
package yourname.legcounter.mixin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.shedaniel.autoconfig.AutoConfig;

import net.minecraft.class_2561;
import net.minecraft.class_634;
import net.minecraft.class_7438;
import net.minecraft.class_7439;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yourname.legcounter.LegCounterClient;
import yourname.legcounter.config.LegCounterConfig;

@Mixin(class_634.class) // Targets ClientPlayNetworkHandler
public abstract class ChatMixin {

    /**
     * Matched with endsWith on the trimmed text, so a prefix such as a server tag still matches,
     * but the wording, case and final "!" must be exact.
     */
    @Unique private static final String NO_KEY_MESSAGE_TEXT = "You don't have enough keys to open this crate!";
    /**
     * The whole trimmed line must match; the lazy group stops before one optional trailing period,
     * so "You received 3x Diamond." captures "3x Diamond".
     */
    @Unique private static final Pattern REWARD_PATTERN = Pattern.compile("^You received (.*?)\\.?$");

    /**
     * Acts only while a crate click is waiting for its result, and clears only that flag;
     * messageType is used only in the log line.
     */
    @Unique
    private void processPotentialNoKeyMessage(String messageContent, String messageType) {
        if (!LegCounterClient.isConnectedToTrackedServer() || !LegCounterClient.isWaitingForCrateResult) { return; }
        if (messageContent == null) return;
        String trimmedMessage = messageContent.trim();
        boolean isNoKeyMessage = trimmedMessage.endsWith(NO_KEY_MESSAGE_TEXT);

        if (isNoKeyMessage) {
            System.out.println("[LegCounter] Detected 'No Key' message via " + messageType + ". Resetting flag.");
            LegCounterClient.isWaitingForCrateResult = false;
        }
    }

    /**
     * Logs a reward only while one is expected; the same text has already gone through the no-key
     * check first.
     */
    @Unique
     private void processPotentialRewardMessage(String messageContent, String messageType) {
        if (!LegCounterClient.isConnectedToTrackedServer() || !LegCounterClient.isExpectingRewardMessage) {
            return;
        }
         if (messageContent == null) return;
         // Only process if expectation hasn't timed out
         long timeSinceExpect = System.currentTimeMillis() - LegCounterClient.rewardExpectationStartTime;
         if (timeSinceExpect > LegCounterClient.REWARD_EXPECTATION_TIMEOUT_MS) {
              if(LegCounterClient.isExpectingRewardMessage) {
                 System.out.println("[LegCounter ChatMixin] Reward expectation timed out before message check.");
                 LegCounterClient.isExpectingRewardMessage = false;
              }
             return;
         }

         String trimmedMessage = messageContent.trim();
         Matcher rewardMatcher = REWARD_PATTERN.matcher(trimmedMessage);

         // matches() needs the whole string to match, so a line that merely contains "You
         // received" somewhere in the middle is ignored.
         if (rewardMatcher.matches()) {
             String itemName = rewardMatcher.group(1); // Capture the received item name
              // A line like "You received ." gives an empty group; the expectation flag stays set,
              // so a later message within the window can still be logged.
              if (itemName != null && !itemName.isBlank()) {
                  itemName = itemName.trim(); // Trim whitespace
                  System.out.println("[LegCounter] Detected reward message for: " + itemName);

                  // Get data and config manually
                  LegCounterConfig.ServerCrateData data = LegCounterClient.getCurrentDetectedServerData();
                  LegCounterConfig config = LegCounterConfig.get();

                  // If data or config is missing, nothing is logged, but the flag is still cleared
                  // below, so that reward is dropped.
                  if (data != null && config != null) {
                      LegCounterConfig.RewardLog log = new LegCounterConfig.RewardLog(System.currentTimeMillis(), itemName);
                      // The config's maxRewardLogSize is passed along with the list.
                      LegCounterClient.addRewardLogToList(data.rewardLogs, log, config.maxRewardLogSize);
                      System.out.println("[LegCounter] Logged reward for " + LegCounterClient.detectedServerName + ": " + itemName);
                      // Persist the new log entry
                      AutoConfig.getConfigHolder(LegCounterConfig.class).save();
                  } else {
                      System.err.println("[LegCounter] Could not get server data or config to log reward!");
                  }
                  LegCounterClient.isExpectingRewardMessage = false; // Reset flag
              } else {
                  System.err.println("[LegCounter] Reward pattern matched, but item name was empty or null.");
              }
         }
    }

    /**
     * Injected at HEAD of onChatMessage; the packet's plain body string is handed unchanged to
     * both checks.
     */
    @Inject(method = "onChatMessage(Lnet/minecraft/network/packet/s2c/play/ChatMessageS2CPacket;)V", at = @At("HEAD"))
    private void legcounter_onChatMessage(class_7438 packet, CallbackInfo ci) {
        if (!LegCounterClient.isConnectedToTrackedServer()) return;

        // Extract the String content directly from the packet
        String messageContent = packet.comp_1102().comp_1090(); // Plain string content of the message body
        processPotentialNoKeyMessage(messageContent, "NEW_CHAT_PACKET");
        processPotentialRewardMessage(messageContent, "NEW_CHAT_PACKET");
    }

    /**
     * onGameMessage carries a text component; a null component becomes a null string, and both
     * checks return on null.
     */
    @Inject(method = "onGameMessage(Lnet/minecraft/network/packet/s2c/play/GameMessageS2CPacket;)V", at = @At("HEAD"))
    private void legcounter_onGameMessage(class_7439 packet, CallbackInfo ci) {
        if (!LegCounterClient.isConnectedToTrackedServer()) return;

        // Extract the Component content from the packet
        class_2561 messageContentComponent = packet.comp_763();
        // Convert Component to String safely
        String messageContent = (messageContentComponent != null) ? messageContentComponent.getString() : null;

        // Pass the extracted String to the processing methods
        processPotentialNoKeyMessage(messageContent, "OLD_GAME_PACKET");
        processPotentialRewardMessage(messageContent, "OLD_GAME_PACKET");
    }
}
