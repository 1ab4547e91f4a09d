// Stand-in for Minecraft's MinecraftClient (class_310): the one client, whose state the start sets.
package net.minecraft;

public class class_310 {

    private static final class_310 INSTANCE = new class_310();

    /** The world, null while not in one. */
    public class_638 field_1687;
    public class_634 networkHandler;
    public boolean integratedServerRunning;

    /** getInstance */
    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** getNetworkHandler */
    public class_634 method_1562() {
        return networkHandler;
    }

    /** isIntegratedServerRunning */
    public boolean method_1496() {
        return integratedServerRunning;
    }
}
