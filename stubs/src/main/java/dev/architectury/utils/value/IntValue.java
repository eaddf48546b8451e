// Stand-in for Architectury's IntValue: the experience a broken block drops; the mod only receives it.
package dev.architectury.utils.value;

public interface IntValue {
}
