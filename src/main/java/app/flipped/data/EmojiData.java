/*
 * Static lookup tables for 26 emojis. Three parallel arrays hold a display name, a drawable
 * resource and a string key at the same index, so an index found from a key can be passed to
 * getEmojiName and getEmojiRes. containsEmojiKey tells whether a key is listed, and
 * indexOfEmojiKey turns a stored key back into that index.
 */
package app.flipped.data;

import com.renvozo.beautyplusme.R;

public class EmojiData {
    /**
     * Entry i here belongs with entry i of EMOJI_RES_IDS and EMOJI_KEYS, so reordering one array
     * without the others pairs names with the wrong pictures.
     */
    public static String[] EMOJI_NAMES = {
            "emoij_heartEyes",
            "emoji_cool",
            "emoji_crazy",
            "emoji_devil",
            "emoji_expressionless",
            "emoji_flushed",
            "emoji_grin",
            "emoji_happy",
            "emoji_kiss",
            "emoji_normalSmile",
            "emoji_lol",
            "emoji_smile",
            "emoji_smilingEyes",
            "emoji_surprised",
            "emoji_sweatSmile",
            "emoji_wink",
            "emoji_bush",
            "emoji_flushedWow",
            "emoji_lashColdEyes",
            "emoji_lashWithTongue",
            "emoji_sleepy",
            "emoji_smirk",
            "emoji_squintGrin",
            "emoji_teethGap",
            "emoji_upsideDown",
            "emoji_zzz",
    };

    public static int[] EMOJI_RES_IDS = {
            R.drawable.emoij_hearteyes,
            R.drawable.emoji_cool,
            R.drawable.emoji_crazy,
            R.drawable.emoji_devil,
            R.drawable.emoji_expressionless,
            R.drawable.emoji_flushed,
            R.drawable.emoji_grin,
            R.drawable.emoji_happy,
            R.drawable.emoji_kiss,
            R.drawable.emoji_laugh,
            R.drawable.emoji_lol,
            R.drawable.emoji_smile,
            R.drawable.emoji_smilingeyes,
            R.drawable.emoji_surprised,
            R.drawable.emoji_sweatsmile,
            R.drawable.emoji_wink,
            R.drawable.emoji_bush,
            R.drawable.emoji_flushedwow,
            R.drawable.emoji_lashcoldeyes,
            R.drawable.emoji_lashwithtongue,
            R.drawable.emoji_sleepy,
            R.drawable.emoji_smirk,
            R.drawable.emoji_squintgrin,
            R.drawable.emoji_teethgap,
            R.drawable.emoji_upsidedown,
            R.drawable.emoji_zzz,
    };

    /**
     * Keys compared by indexOfEmojiKey and containsEmojiKey; an index found here is only
     * meaningful for the other arrays because all three keep the same order.
     */
    public static String[] EMOJI_KEYS = {
            "emoij_heartEyes",
            "emoji_cool",
            "emoji_crazy",
            "emoji_devil",
            "emoji_expressionless",
            "emoji_flushed",
            "emoji_grin",
            "emoji_happy",
            "emoji_kiss",
            "emoji_normalSmile",
            "emoji_lol",
            "emoji_smile",
            "emoji_smilingEyes",
            "emoji_surprised",
            "emoji_sweatSmile",
            "emoji_wink",
            "emoji_bush",
            "emoji_flushedWow",
            "emoji_lashColdEyes",
            "emoji_lashWithTongue",
            "emoji_sleepy",
            "emoji_smirk",
            "emoji_squintGrin",
            "emoji_teethGap",
            "emoji_upsideDown",
            "emoji_zzz",
    };

    /**
     * Matches the length of each array, so indexes 0 to COUNT - 1 are valid and any other index
     * makes the getters throw ArrayIndexOutOfBoundsException.
     */
    public static final int COUNT = 26;

    public static String getEmojiName(int index) {
        return EMOJI_NAMES[index];
    }

    public static int getEmojiRes(int index) {
        return EMOJI_RES_IDS[index];
    }

    // Falls back to the first emoji when the key is unknown.
    public static int indexOfEmojiKey(String key) {
        // Counts positions while scanning, so the first equal key decides the result; for example
        // "emoji_crazy" gives 2, and a null key matches nothing because k.equals(null) is false.
        int result = 0;
        for (String k:EMOJI_KEYS) {
            if (k.equals(key)) {
                return result;
            }
            result++;
        }
        return 0;
    }

    public static boolean containsEmojiKey(String key) {
        // Uses the same comparison as indexOfEmojiKey and is needed because that method's 0 cannot
        // tell the first emoji apart from an unknown key.
        boolean result = false;
        for (String k:EMOJI_KEYS) {
            if (k.equals(key)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
