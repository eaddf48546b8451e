// Stand-in for the game's ResourceLocationArgument: an id, namespace:path (namespace minecraft when left out), read up to the first character no id holds.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    /** id */
    public static ResourceLocationArgument m_106984_() {
        return new ResourceLocationArgument();
    }

    /** getId */
    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        StringBuilder id = new StringBuilder();
        while (reader.canRead() && "0123456789abcdefghijklmnopqrstuvwxyz_:/.-".indexOf(reader.peek()) >= 0) {
            id.append(reader.peek());
            reader.skip();
        }
        try {
            return new ResourceLocation(id.toString());
        } catch (IllegalArgumentException e) {
            reader.setCursor(start);
            // The error is thrown without the reader as context, unlike the game, which creates it
            // with the input and cursor.
            throw new CommandSyntaxException("Invalid ID");
        }
    }
}
