// Stand-in for ZEGO Express's IZegoDestroyCompletionCallback: told when a voice RTC engine is gone.
package im.zego.zegoexpress.callback;

public interface IZegoDestroyCompletionCallback {
    void onDestroyCompletion();
}
