// The stand-in game's console game events (mine, place, craft, ...): they update the acting player's stats and fire the game's events.
package standin;

import dev.architectury.event.events.common.BlockEvent;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.InteractionEvent;
import dev.architectury.event.events.common.PlayerEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

final class GameEvents {
    /** The ways of moving, in the order the game checks them; each counts in the custom stat MOVE_one_cm, walking otherwise. */
    private static final String[] MOVES = {"boat", "horse", "swim", "walk_under_water", "walk_on_water", "climb", "fall",
        "aviate", "fly", "sprint", "crouch"};

    private static final Map<String, String> USAGE = Map.ofEntries(
        Map.entry("mine", "mine BLOCK"), Map.entry("place", "place BLOCK"), Map.entry("craft", "craft ITEM [N]"),
        Map.entry("pickup", "pickup ITEM [N]"), Map.entry("drop", "drop ITEM [N]"), Map.entry("use", "use ITEM"),
        Map.entry("kill", "kill ENTITY"), Map.entry("attack", "attack ENTITY AMOUNT"),
        Map.entry("hurt", "hurt AMOUNT [ENTITY]"), Map.entry("breed", "breed ENTITY"),
        Map.entry("move", "move DX DY DZ [" + String.join("|", MOVES) + "]..."),
        Map.entry("set", "set FIELD VALUE (biome, dimension, time, weather, light, gamemode, health, food, xp, "
            + "mainhand, offhand, effect, below, y, pos, onground, inwater, inlava)"));

    private GameEvents() {}

    /** Runs a game event as the local player; false if the line is none. */
    static boolean handle(Game game, String[] parts) {
        if (!USAGE.containsKey(parts[0])) return false;
        ServerPlayer player = game.localServerPlayer();
        if (player == null) {
            System.out.println("[ERROR] Not in a world");
            return true;
        }
        return handle(game, player, parts);
    }

    /** Runs a game event as the given player (the console's "as NAME ..."); false if the line is none. */
    static boolean handle(Game game, ServerPlayer player, String[] parts) {
        if (!USAGE.containsKey(parts[0])) return false;
        try {
            run(game, player, parts);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            System.out.println("[ERROR] usage: " + USAGE.get(parts[0]));
        }
        return true;
    }

    private static void run(Game game, ServerPlayer player, String[] parts) {
        Level level = game.server.level();
        String name = player.m_7755_().getString();
        switch (parts[0]) {
            case "mine" -> {
                Block block = block(parts[1]);
                if (block == null) return;
                // The game asks the break event first; a cancelled break breaks nothing.
                if (!BlockEvent.BREAK.invoker().breakBlock(level, ahead(player), block.defaultBlockState(), player, null).interrupts()) {
                    // Unlike the game, which removes the broken block, this leaves the level as it
                    // is. The break event is also handed the block named on the line, not whatever
                    // actually stands at that position.
                    award(player, Stats.f_12949_.m_12902_(block), 1);
                    System.out.println("[EVENT] " + name + " mined " + id(block));
                }
            }
            case "place" -> {
                Block block = block(parts[1]);
                if (block == null) return;
                BlockPos pos = ahead(player);
                if (!BlockEvent.PLACE.invoker().placeBlock(level, pos, block.defaultBlockState(), player).interrupts()) {
                    level.setBlock(pos, block);
                    award(player, Stats.f_12982_.m_12902_(block.asItem()), 1);
                    System.out.println("[EVENT] " + name + " placed " + id(block));
                }
            }
            case "craft" -> {
                ItemStack stack = stack(parts);
                if (stack == null) return;
                // Taking the result awards the stat, then the crafting event fires.
                award(player, Stats.f_12981_.m_12902_(stack.m_41720_()), stack.m_41613_());
                // The crafting event gets a bare new container here rather than the crafting grid
                // the game passes, so a handler that reads the grid sees none of the ingredients.
                PlayerEvent.CRAFT_ITEM.invoker().craft(player, stack, new Container() {});
                System.out.println("[EVENT] " + name + " crafted " + stack);
            }
            case "pickup" -> {
                ItemStack stack = stack(parts);
                if (stack == null) return;
                ItemEntity entity = new ItemEntity(level, player.x, player.y, player.z, stack);
                PlayerEvent.PICKUP_ITEM_POST.invoker().pickup(player, entity, stack);
                award(player, Stats.f_12984_.m_12902_(stack.m_41720_()), stack.m_41613_());
                System.out.println("[EVENT] " + name + " picked up " + stack);
            }
            case "drop" -> {
                ItemStack stack = stack(parts);
                if (stack == null) return;
                // The player throws the stack (stats awarded), then the toss event may keep it out of the world.
                award(player, Stats.f_12985_.m_12902_(stack.m_41720_()), stack.m_41613_());
                award(player, Stats.f_12988_.m_12902_(Stats.customStat("drop")), 1);
                PlayerEvent.DROP_ITEM.invoker().drop(player, new ItemEntity(level, player.x, player.y, player.z, stack));
                System.out.println("[EVENT] " + name + " dropped " + stack);
            }
            case "use" -> {
                Item item = item(parts[1]);
                if (item == null) return;
                // The item goes to the main hand and is used from there (right-click in the air).
                ItemStack stack = new ItemStack(item);
                // Unlike the game, where the player uses whatever it already holds, the named item
                // replaces what was in the main hand, on the client copy too.
                both(game, player, p -> p.setMainHand(stack));
                if (!InteractionEvent.RIGHT_CLICK_ITEM.invoker().click(player, InteractionHand.MAIN_HAND).isPresent()) {
                    award(player, Stats.f_12982_.m_12902_(item), 1);
                    System.out.println("[EVENT] " + name + " used " + item);
                }
            }
            case "kill" -> {
                LivingEntity victim = living(parts[1], level);
                if (victim == null) return;
                victim.setPos(player.x + 1, player.y, player.z);
                if (!EntityEvent.LIVING_DEATH.invoker().die(victim, new DamageSource(player)).interrupts()) {
                    award(player, Stats.f_12986_.m_12902_(victim.m_6095_()), 1);
                    boolean isPlayer = id(victim.m_6095_()).equals(new ResourceLocation("player"));
                    award(player, Stats.f_12988_.m_12902_(Stats.customStat(isPlayer ? "player_kills" : "mob_kills")), 1);
                    System.out.println("[EVENT] " + name + " killed " + id(victim.m_6095_()));
                }
            }
            case "attack" -> {
                LivingEntity target = living(parts[1], level);
                if (target == null) return;
                float amount = Float.parseFloat(parts[2]);
                if (!EntityEvent.LIVING_HURT.invoker().hurt(target, new DamageSource(player), amount).interrupts()) {
                    // The game counts damage in tenths of a heart point.
                    award(player, Stats.f_12988_.m_12902_(Stats.f_12928_), Math.round(amount * 10));
                    System.out.println("[EVENT] " + name + " hit " + id(target.m_6095_()) + " for " + amount);
                }
            }
            case "hurt" -> {
                float amount = Float.parseFloat(parts[1]);
                LivingEntity attacker = parts.length > 2 ? living(parts[2], level) : null;
                if (parts.length > 2 && attacker == null) return;
                if (!EntityEvent.LIVING_HURT.invoker().hurt(player, new DamageSource(attacker), amount).interrupts()) {
                    both(game, player, p -> p.setHealth(Math.max(0, p.m_21223_() - amount)));
                    award(player, Stats.f_12988_.m_12902_(Stats.f_12931_), Math.round(amount * 10));
                    System.out.println("[EVENT] " + name + " took " + amount + " damage, health " + player.m_21223_());
                }
            }
            case "breed" -> {
                LivingEntity parent = living(parts[1], level);
                if (parent == null) return;
                EntityType<?> type = parent.m_6095_();
                // Both parents are fresh mobs of the named type, not entities in the world. The
                // stat is awarded after posting with no check for cancellation, whereas in Forge a
                // cancelled BabyEntitySpawnEvent spawns no baby and awards nothing.
                MinecraftForge.EVENT_BUS.post(new BabyEntitySpawnEvent(new Mob(type, level), new Mob(type, level), player));
                award(player, Stats.f_12988_.m_12902_(Stats.customStat("animals_bred")), 1);
                System.out.println("[EVENT] " + name + " bred " + id(type));
            }
            case "move" -> move(game, player, parts);
            case "set" -> set(game, player, parts);
            default -> throw new IllegalStateException(parts[0]);
        }
    }

    /**
     * Moves the player by DX DY DZ blocks; the flags tell how, as the game tells it from the player's state, and the
     * distance goes to that way's statistic as the game measures it: climbing and falling count the height, swimming,
     * under water, gliding and riding the whole distance, the rest the horizontal distance.
     */
    private static void move(Game game, ServerPlayer player, String[] parts) {
        double dx = Double.parseDouble(parts[1]), dy = Double.parseDouble(parts[2]), dz = Double.parseDouble(parts[3]);
        List<String> flags = Arrays.asList(parts).subList(4, parts.length);
        for (String flag : flags) {
            if (!Arrays.asList(MOVES).contains(flag)) {
                System.out.println("[ERROR] usage: " + USAGE.get("move"));
                return;
            }
        }
        String way = Arrays.stream(MOVES).filter(flags::contains).findFirst().orElse("walk");
        both(game, player, p -> {
            p.setPos(p.x + dx, p.y + dy, p.z + dz);
            p.sprinting = way.equals("sprint");
            p.crouching = way.equals("crouch");
            p.inWater = way.equals("swim") || way.startsWith("walk_");
            p.underWater = way.equals("swim") || way.equals("walk_under_water");
            p.onClimbable = way.equals("climb");
            p.onGround = List.of("walk", "sprint", "crouch", "fall").contains(way);
            p.m_150110_().f_35935_ = way.equals("fly");
        });
        double blocks = switch (way) {
            case "climb" -> Math.max(0, dy);
            case "fall" -> Math.max(0, -dy);
            case "boat", "horse", "swim", "walk_under_water", "aviate" -> Math.sqrt(dx * dx + dy * dy + dz * dz);
            default -> Math.sqrt(dx * dx + dz * dz);
        };
        int cm = (int) Math.round(blocks * 100);
        if (cm > 0) award(player, Stats.f_12988_.m_12902_(Stats.customStat(way + "_one_cm")), cm);
        System.out.println("[EVENT] " + player.m_7755_().getString() + " moved " + cm + " cm (" + way + ") to "
            + player.x + " " + player.y + " " + player.z);
    }

    /** Sets world state (in the one level client and server share) or player state (on the player and its client copy). */
    private static void set(Game game, ServerPlayer player, String[] parts) {
        Level level = game.server.level();
        String value = parts[2];
        switch (parts[1]) {
            case "biome" -> {
                if (BuiltInRegistries.BIOME.m_7745_(new ResourceLocation(value)) == null) {
                    System.out.println("[ERROR] Unknown biome: " + value);
                    return;
                }
                level.biome = value;
            }
            case "dimension" -> level.dimension = Level.dimension(value);
            case "time" -> level.dayTime = Long.parseLong(value);
            case "weather" -> {
                level.raining = !value.equals("clear");
                level.thundering = value.equals("thunder");
            }
            case "light" -> level.light = Integer.parseInt(value);
            case "gamemode" -> both(game, player, p -> {
                p.m_150110_().f_35937_ = value.equals("creative");
                p.spectator = value.equals("spectator");
                p.m_150110_().f_35938_ = !value.equals("adventure") && !value.equals("spectator");
            });
            case "health" -> both(game, player, p -> p.setHealth(Float.parseFloat(value)));
            case "food" -> both(game, player, p -> p.m_36324_().setFoodLevel(Integer.parseInt(value)));
            case "xp" -> both(game, player, p -> p.f_36078_ = Integer.parseInt(value));
            case "mainhand", "offhand" -> {
                Item item = value.equals("empty") ? Items.f_41852_ : item(value);
                if (item == null) return;
                ItemStack stack = item == Items.f_41852_ ? ItemStack.f_41583_ : new ItemStack(item);
                both(game, player, p -> {
                    if (parts[1].equals("mainhand")) p.setMainHand(stack);
                    else p.setOffHand(stack);
                });
            }
            case "effect" -> {
                MobEffect effect = value.equals("none") ? null : BuiltInRegistries.f_256974_.m_7745_(new ResourceLocation(value));
                if (effect == null && !value.equals("none")) {
                    System.out.println("[ERROR] Unknown effect: " + value);
                    return;
                }
                both(game, player, p -> {
                    if (effect == null) p.m_21220_().clear();
                    else p.m_21220_().add(new MobEffectInstance(effect));
                });
            }
            case "below" -> {
                Block block = block(value);
                if (block == null) return;
                level.setBlock(player.m_20183_().m_7495_(), block);
            }
            case "y" -> both(game, player, p -> p.setPos(p.x, Double.parseDouble(value), p.z));
            case "pos" -> {
                double x = Double.parseDouble(parts[2]), y = Double.parseDouble(parts[3]), z = Double.parseDouble(parts[4]);
                both(game, player, p -> p.setPos(x, y, z));
            }
            case "onground" -> both(game, player, p -> p.onGround = Boolean.parseBoolean(value));
            case "inwater" -> both(game, player, p -> p.inWater = Boolean.parseBoolean(value));
            case "inlava" -> both(game, player, p -> p.inLava = Boolean.parseBoolean(value));
            default -> {
                System.out.println("[ERROR] usage: " + USAGE.get("set"));
                return;
            }
        }
        System.out.println("[EVENT] set " + String.join(" ", Arrays.asList(parts).subList(1, parts.length)));
    }

    /** Applies a change to the server player and, for the local player, to the client's copy of it. */
    private static void both(Game game, ServerPlayer player, Consumer<Player> change) {
        change.accept(player);
        LocalPlayer local = game.minecraft.f_91074_;
        if (local != null && local.m_20148_().equals(player.m_20148_())) change.accept(local);
    }

    private static void award(ServerPlayer player, Stat<?> stat, int amount) {
        player.m_8951_().increment(player, stat, amount);
    }

    /** The block in front of the player. */
    private static BlockPos ahead(Player player) {
        BlockPos pos = player.m_20183_();
        return new BlockPos(pos.getX() + 1, pos.m_123342_(), pos.getZ());
    }

    private static Block block(String id) {
        Block block = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_(id));
        if (block == null) System.out.println("[ERROR] Unknown block: " + id);
        return block;
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(id));
        if (item == null || item == Items.f_41852_) {
            System.out.println("[ERROR] Unknown item: " + id);
            return null;
        }
        return item;
    }

    /** ITEM [N] from parts 1 and 2. */
    private static ItemStack stack(String[] parts) {
        Item item = item(parts[1]);
        return item == null ? null : new ItemStack(item, parts.length > 2 ? Integer.parseInt(parts[2]) : 1);
    }

    private static LivingEntity living(String id, Level level) {
        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(ResourceLocation.m_135820_(id));
        if (type != null && type.m_20615_(level) instanceof LivingEntity entity) return entity;
        System.out.println("[ERROR] Unknown living entity: " + id);
        return null;
    }

    private static ResourceLocation id(Block block) { return BuiltInRegistries.f_256975_.m_7981_(block); }

    private static ResourceLocation id(EntityType<?> type) { return BuiltInRegistries.f_256780_.m_7981_(type); }
}
