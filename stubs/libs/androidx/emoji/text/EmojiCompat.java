// Stand-in for androidx.emoji's EmojiCompat: init keeps one instance; the platform draws emoji itself.
package androidx.emoji.text;

public class EmojiCompat {

    private static EmojiCompat instance;

    public static synchronized EmojiCompat init(Config config) {
        if (instance == null) {
            instance = new EmojiCompat();
        }
        return instance;
    }

    public abstract static class Config {
    }
}
