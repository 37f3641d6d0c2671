package com.norlezo.v2.model.prepsports;

/**
 * A division of a league, e.g. "Class 4A". Only its display name is kept.
 */
public class DivisionModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
