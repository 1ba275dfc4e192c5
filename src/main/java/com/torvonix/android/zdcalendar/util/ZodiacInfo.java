package com.torvonix.android.zdcalendar.util;

/**
 * The texts of the zodiac animal of one Chinese year. The arrays start with the Rat, whose years
 * are 4, 16, ... 2008, 2020 (year - 4 is a multiple of 12).
 */
public final class ZodiacInfo {
    private final ChineseZodiacResources resources;
    private final int index;

    public ZodiacInfo(ChineseZodiacResources resources, int year) {
        this.resources = resources;
        int i = (year - 4) % 12;
        this.index = i < 0 ? i + 12 : i;
    }

    public String getAnimal() {
        return resources.names[index];
    }

    public String getSummary() {
        return resources.summaries[index];
    }

    public String getCharacter() {
        return resources.characters[index];
    }

    public String getLove() {
        return resources.loveTexts[index];
    }

    public String getBestMate() {
        return resources.bestMates[index];
    }

    public String getLuck() {
        return resources.luckTexts[index];
    }

    public String getAdvice() {
        return resources.adviceTexts[index];
    }

    public String getProfession() {
        return resources.professions[index];
    }
}
