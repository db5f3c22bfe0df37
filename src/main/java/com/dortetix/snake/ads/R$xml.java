/*
 * Holds int constants that identify XML resources for standalone badge variants, such as the
 * gravity and offset settings.
 */
package com.dortetix.snake.ads;

public final class R$xml {

    /**
     * Private and empty so that no instances can be made and the class only serves its static
     * constants.
     */
    private R$xml() {
    }

    // aapt resource value: 0x7f130007
    public static final int standalone_badge = 2131951623;

    // aapt resource value: 0x7f130008
    public static final int standalone_badge_gravity_bottom_end = 2131951624;

    // aapt resource value: 0x7f130009
    public static final int standalone_badge_gravity_bottom_start = 2131951625;

    // aapt resource value: 0x7f13000a
    public static final int standalone_badge_gravity_top_start = 2131951626;

    // aapt resource value: 0x7f13000b
    public static final int standalone_badge_offset = 2131951627;
}
