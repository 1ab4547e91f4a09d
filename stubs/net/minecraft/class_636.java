// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): a right-click on a block arrives here,
// and, as in the game once Mixin has woven it, first runs the @Inject handlers aimed at it.
package net.minecraft;

import standin.Mixins;

public class class_636 {

    public class_1269 interactBlock(class_746 player, class_1268 hand, class_3965 hitResult) {
        Mixins.head("interactBlock(Lnet/minecraft/client/network/ClientPlayerEntity;Lnet/minecraft/util/Hand;"
                + "Lnet/minecraft/util/hit/BlockHitResult;)Lnet/minecraft/util/ActionResult;", player, hand, hitResult);
        // This stub always returns PASS, whatever was clicked.
        return class_1269.field_5811;
    }
}
