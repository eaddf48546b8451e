// Small working replacement for Architectury's EntityEvent: a living entity dies or is hurt.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public interface EntityEvent {
    /** The first listener that interrupts cancels the death. */
    Event<LivingDeath> LIVING_DEATH = Event.of(listeners -> (entity, source) -> {
        for (LivingDeath l : listeners) {
            EventResult r = l.die(entity, source);
            if (r.interrupts()) return r;
        }
        return EventResult.pass();
    });

    /** The first listener that interrupts cancels the damage. */
    Event<LivingHurt> LIVING_HURT = Event.of(listeners -> (entity, source, amount) -> {
        for (LivingHurt l : listeners) {
            EventResult r = l.hurt(entity, source, amount);
            if (r.interrupts()) return r;
        }
        return EventResult.pass();
    });

    interface LivingDeath {
        EventResult die(LivingEntity entity, DamageSource source);
    }

    interface LivingHurt {
        EventResult hurt(LivingEntity entity, DamageSource source, float amount);
    }
}
