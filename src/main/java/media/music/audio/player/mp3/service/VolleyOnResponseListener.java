/*
 * Callback giving a request's string result on success or failure.
 */
package media.music.audio.player.mp3.service;

public interface VolleyOnResponseListener
{
    void onSuccess(String response);
    void onFailure(String response);
}
