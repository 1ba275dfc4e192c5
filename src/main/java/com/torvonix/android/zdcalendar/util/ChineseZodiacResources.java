/*
 * Loads eight localized string arrays about the Chinese zodiac from resources once, in the
 * constructor, so later reads need no Context. The fields are package-private and are set nowhere
 * else in this class, so code in this package reads them directly. The arrays are separate, and
 * nothing here checks that their lengths agree.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;

import com.torvonix.android.zdcalendarinter.R;

public final class ChineseZodiacResources {
    String[] names;
    String[] summaries;
    String[] characters;
    String[] loveTexts;
    String[] bestMates;
    String[] luckTexts;
    String[] adviceTexts;
    String[] professions;

    public ChineseZodiacResources(Context context) {
        names = context.getResources().getStringArray(R.array.chinesezodiac);
        summaries = context.getResources().getStringArray(R.array.chinesezodiac_summary);
        characters = context.getResources().getStringArray(R.array.chinesezodiac_character);
        loveTexts = context.getResources().getStringArray(R.array.chinesezodiac_love);
        bestMates = context.getResources().getStringArray(R.array.chinesezodiac_bestmate);
        luckTexts = context.getResources().getStringArray(R.array.chinesezodiac_luck);
        adviceTexts = context.getResources().getStringArray(R.array.chinesezodiac_advice);
        professions = context.getResources().getStringArray(R.array.chinesezodiac_profession);
    }
}
