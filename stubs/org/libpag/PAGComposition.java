// Stand-in for libpag's PAGComposition: a renderer's layer tree, not rebuilt here (libpag is native code).
// It only carries the length that PAGView plays for.
package org.libpag;

public class PAGComposition {
    /** How long PAGView.play() runs for one pass: a fixed second, as no PAG data is decoded here. */
    static final long DURATION_MS = 1000;

    PAGComposition() {
    }

    long durationMs() {
        return DURATION_MS;
    }
}
