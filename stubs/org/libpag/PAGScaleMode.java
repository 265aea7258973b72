// Stand-in for libpag's PAGScaleMode: the renderer's scale modes, not rebuilt here. The values are libpag's
// (1 stretches, 3 zooms), because callers also pass the bare numbers.
package org.libpag;

public class PAGScaleMode {
    public static final int Zoom = 3;
}
