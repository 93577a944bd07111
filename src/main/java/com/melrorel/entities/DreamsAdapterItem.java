package com.melrorel.entities;

/** One row of a trail's stop list: the stop's dream, its number, texts and image (id -2 = intro text). */
public class DreamsAdapterItem {
    /**
     * Every field is final and set once by the constructor, so a changed row needs a new item.
     */
    private final int dream_id, order, flags;
    private final String action_verb, name, distance, imageUrl;

    public DreamsAdapterItem(int dream_id, int order, String action_verb, String name, String distance, String imageUrl, int flags) {
        this.dream_id = dream_id;
        this.order = order;
        this.action_verb = action_verb;
        this.name = name;
        // The distance is kept as display text, not as a number.
        this.distance = distance;
        this.imageUrl = imageUrl;
        this.flags = flags;
    }

    public int getDream_id() { return dream_id; }
    public int getOrder() { return order; }
    public int getFlags() { return flags; }
    public String getAction_verb() { return action_verb; }
    public String getName() { return name; }
    public String getDistance() { return distance; }
    public String getImageUrl() { return imageUrl; }
}
