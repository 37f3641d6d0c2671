// Stand-in for the Verve SDK's com.vervewireless.advert.Category: a content category by number.
package com.vervewireless.advert;

public class Category {
    private final int id;

    private Category(int id) {
        this.id = id;
    }

    public static Category valueOf(int id) {
        return new Category(id);
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
