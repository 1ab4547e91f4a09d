/*
 * Runs at the start of every block interaction: on a tracked server, a click on the detected
 * server's parsed crate position arms the wait flag and stamps the click time. The interaction
 * itself is never cancelled.
 */
package yourname.legcounter.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yourname.legcounter.LegCounterClient;
import yourname.legcounter.config.LegCounterConfig;

@Mixin(class_636.class)
public class ClientPlayerInteractionManagerMixin {

    @Inject(method = "interactBlock(Lnet/minecraft/client/network/ClientPlayerEntity;Lnet/minecraft/util/Hand;Lnet/minecraft/util/hit/BlockHitResult;)Lnet/minecraft/util/ActionResult;", at = @At("HEAD"))
    private void legcounter_onInteractBlock(class_746 player, class_1268 hand, class_3965 hitResult, CallbackInfoReturnable<class_1269> cir) {

        if (!LegCounterClient.isConnectedToTrackedServer()) return;
        LegCounterConfig.ServerCrateData data = LegCounterClient.getCurrentDetectedServerData();
        // parsedLocation is null when the coordinate string was blank or could not be parsed, so
        // crate clicks are not tracked for that server.
        if (data == null || data.parsedLocation == null) return;

        class_2338 clickedPos = hitResult.method_17777();
        class_2338 targetPos = data.parsedLocation;

        // Block positions are compared by coordinates, so with the default "33,153,4" on wyvern,
        // only a click on (33,153,4) counts.
        if (clickedPos.equals(targetPos)) {
            // Check if already waiting for a result
            if (LegCounterClient.isWaitingForCrateResult || LegCounterClient.isExpectingRewardMessage) {
                 return; // Ignore rapid clicks while waiting
            }
            System.out.println("[LegCounter] Right-clicked target crate for " + LegCounterClient.detectedServerName + ". Waiting for result...");
            LegCounterClient.isWaitingForCrateResult = true; // Set the flag
            LegCounterClient.lastCrateClickTime = System.currentTimeMillis();
            // Clearing the reward expectation makes each new click begin in the waiting stage
            // only.
            LegCounterClient.isExpectingRewardMessage = false; // Ensure this is reset
        }
    }
}
