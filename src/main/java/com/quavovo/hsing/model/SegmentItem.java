package com.quavovo.hsing.model;

/**
 * One singer segment (rank tier): its level (0 to 29), its name and the score it starts at.
 */
public class SegmentItem {

    private int level;
    private String name;
    private String score;

    public SegmentItem(int level, String name, String score) {
        this.level = level;
        this.name = name;
        this.score = score;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }
}
