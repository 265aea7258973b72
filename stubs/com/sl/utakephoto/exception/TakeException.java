// Stand-in for UTakePhoto's TakeException: why taking or picking a photo failed (see manager.TakePhotoManager).
package com.sl.utakephoto.exception;

public class TakeException extends Exception {
    public TakeException(String message) {
        super(message);
    }

    public TakeException(String message, Throwable cause) {
        super(message, cause);
    }
}
