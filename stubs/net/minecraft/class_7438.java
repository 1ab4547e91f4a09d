// Stand-in for Minecraft's ChatMessageS2CPacket (class_7438): only the message body.
package net.minecraft;

public record class_7438(Body comp_1102) {

    /** The message body (MessageBody.Serialized in the game); comp_1090 is its text. */
    public record Body(String comp_1090) {
    }
}
