// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the packets the mod watches arrive here,
// and, as in the game once Mixin has woven it, each method first runs the @Inject handlers aimed at it.
package net.minecraft;

import standin.Mixins;

public class class_634 {

    public void onChatMessage(class_7438 packet) {
        Mixins.head("onChatMessage(Lnet/minecraft/network/packet/s2c/play/ChatMessageS2CPacket;)V", packet);
    }

    public void onGameMessage(class_7439 packet) {
        Mixins.head("onGameMessage(Lnet/minecraft/network/packet/s2c/play/GameMessageS2CPacket;)V", packet);
    }

    public void onPlayerListHeader(class_2772 packet) {
        Mixins.head("onPlayerListHeader(Lnet/minecraft/network/packet/s2c/play/PlayerListHeaderS2CPacket;)V", packet);
    }
}
