// Stand-in for UTakePhoto's CropOptions: how a taken or picked photo is cropped (see manager.TakePhotoManager):
// to the aspect aspectX:aspectY around its centre, then scaled to outputX x outputY (each step only when both of
// its numbers are set). The stand-in always crops in process, whatever setUseOwnCrop says.
package com.sl.utakephoto.crop;

public class CropOptions {
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    private boolean useOwnCrop;

    private CropOptions() {
    }

    public static class Builder {
        public CropOptions create() {
            return new CropOptions();
        }
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    public void setOutputX(int outputX) {
        this.outputX = outputX;
    }

    public void setOutputY(int outputY) {
        this.outputY = outputY;
    }

    public void setUseOwnCrop(boolean useOwnCrop) {
        this.useOwnCrop = useOwnCrop;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }
}
