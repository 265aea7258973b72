// Stand-in for UTakePhoto's UTakePhoto: where taking or picking a photo starts (see TakePhotoManager).
package com.sl.utakephoto.manager;

import android.app.Activity;

public class UTakePhoto {
    public static TakePhotoManager with(Activity activity) {
        return new TakePhotoManager(activity);
    }
}
