package media.music.audio.player.mp3;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
