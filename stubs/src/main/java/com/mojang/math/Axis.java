// Stand-in for the game's Axis: rotations about a fixed axis, as the mod's entity-icon poses use them.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** The axis of the 180-degree turn that stands an entity icon upright. */
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);
    /** The axis of the small tilt of an entity icon. */
    Axis f_252529_ = radians -> new Quaternionf().rotationX(radians);

    Quaternionf rotation(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
