// Stand-in for UTakePhoto's CompressConfig: how a taken or picked photo is compressed (see
// manager.TakePhotoManager). The stand-in's one setting: the long side at most 1280 px, JPEG at quality 80.
package com.sl.utakephoto.compress;

public class CompressConfig {
    private final int maxPixel = 1280;
    private final int quality = 80;

    private CompressConfig() {
    }

    public static class Builder {
        public CompressConfig create() {
            return new CompressConfig();
        }
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public int getQuality() {
        return quality;
    }
}
