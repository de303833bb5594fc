package com.welvilia.science;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** State shared between the screens of one run. */
public class GlobalVar {
    /**
     * A single eager instance whose state lasts only as long as the process.
     */
    private static final GlobalVar INSTANCE = new GlobalVar();
    private static final AtomicInteger NEXT_VIEW_ID = new AtomicInteger(1);

    /** The shuffled question order of the level being played. */
    public List<Integer> nlist = new ArrayList<>();
    /** Points of the level being played; LevelActivity resets it when a level starts. */
    public int score = 0;
    public int r = 0;
    /** Whether the remove-ads product is owned, as the last inventory said. */
    public boolean unlocked = false;

    public static GlobalVar getInstance() {
        return INSTANCE;
    }

    /**
     * A view id for API levels without View.generateViewId; ids stay below 0x00FFFFFF, clear of
     * the 0x7f ids aapt gives resources.
     */
    public static int generateViewId() {
        while (true) {
            int result = NEXT_VIEW_ID.get();
            // Wraps from 0x00FFFFFF back to 1, so 0 (View.NO_ID) is never handed out; after a
            // wrap, ids repeat.
            int next = result + 1 > 0x00FFFFFF ? 1 : result + 1;
            // When another thread took the id first, compareAndSet fails and the loop tries again,
            // so two callers never share an id within one cycle.
            if (NEXT_VIEW_ID.compareAndSet(result, next)) {
                return result;
            }
        }
    }
}
