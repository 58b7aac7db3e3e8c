// Stand-in for Fabric API's FabricClientCommandSource.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/** Who runs a client command: the player's chat, and the client itself. */
public interface FabricClientCommandSource {

    /** Shows a line in the player's chat. */
    void sendFeedback(class_2561 message);

    class_310 getClient();
}
