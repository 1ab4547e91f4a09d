package yourname.legcounter.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_2772;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yourname.legcounter.LegCounterClient;

@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin_TabList {

    /**
     * These are matched with contains against the footer's getString output, so the formatting
     * codes are part of the match. Different colors sent by the server would stop detection.
     */
    private static final String WYVERN_FOOTER_STR = "\u00a7fServer: \u00a73\u00a7lW\u00a7b\u00a7lyvern";
    private static final String LYNX_FOOTER_STR = "\u00a7fServer: \u00a74\u00a7lL\u00a7c\u00a7lynx";
    private static final String PHOENIX_FOOTER_STR = "\u00a7fServer: \u00a76\u00a7lP\u00a7e\u00a7lh\u00a76\u00a7lo\u00a7e\u00a7le\u00a76\u00a7ln\u00a7e\u00a7li\u00a76\u00a7l\u00a7e\u00a7l\u00a76\u00a7lx";

    // Detects the server from the tab list footer
    @Inject(method = "onPlayerListHeader(Lnet/minecraft/network/packet/s2c/play/PlayerListHeaderS2CPacket;)V", at = @At("HEAD"))
    private void legcounter_detectServerFromExactPacketFooter(class_2772 packet, CallbackInfo ci) {

        class_2561 footerComponent = packet.comp_2283(); // Get the footer component
        String currentDetected = LegCounterClient.detectedServerName;
        String newDetected = null; // Default to null for this check

        // Get the raw string from the footer component
        String rawFooterString = null;
        if (footerComponent != null) {
            rawFooterString = footerComponent.getString();
        }

        // Check for exact matches if the string is not null or blank
        if (rawFooterString != null && !rawFooterString.isBlank()) {
            // The names are checked in this order; a footer containing more than one name resolves
            // to the first match.
            if (rawFooterString.contains(PHOENIX_FOOTER_STR)) {
                newDetected = "phoenix";
            } else if (rawFooterString.contains(LYNX_FOOTER_STR)) {
                newDetected = "lynx";
            } else if (rawFooterString.contains(WYVERN_FOOTER_STR)) {
                newDetected = "wyvern";
            }
        }

        // Ensure we are actually connected before setting a non-null name
        class_310 client = class_310.method_1551();
        // If any of these checks fails, detection is cleared whatever the footer says.
        boolean isConnected = (client != null && client.field_1687 != null && !client.method_1496() && client.method_1562() != null);
        if (!isConnected) {
            newDetected = null;
        }

        // Update only if the detection state has actually changed
        boolean changed = false;
        // This is the same as !Objects.equals(currentDetected, newDetected).
        if (currentDetected == null) {
            if (newDetected != null) {
                changed = true;
            }
        } else { // currentDetected is NOT null
            if (newDetected == null) {
                changed = true;
            } else if (!currentDetected.equals(newDetected)) {
                changed = true;
            }
        }

        // A footer without a known name also resets detectedServerName to null, which stops
        // tracking on that server.
        if (changed) {
            LegCounterClient.detectedServerName = newDetected;
            System.out.println("[LegCounter] Server detection UPDATED via Packet (Exact Check): " + (newDetected != null ? newDetected : "null/Unknown/Disconnected"));
             LegCounterClient.getCurrentDetectedServerData(); // Ensures default data setup happens if needed
        }
    }
}
