/*
 * Mutable holder linking a division instance to its division, both by a numeric division_id and by
 * an optional nested DivisionModel.
 */
package com.norlezo.v2.model.prepsports;

public class DivisionInstanceModel {
    private long id;
    private int division_id;
    /**
     * Defaults to false when it is never set.
     */
    private boolean non_standing;


    /**
     * Set independently of division_id; nothing here keeps the two consistent, and either may be
     * missing.
     */
    private DivisionModel division;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDivision_id() {
        return division_id;
    }

    public void setDivision_id(int division_id) {
        this.division_id = division_id;
    }

    public boolean isNon_standing() {
        return non_standing;
    }

    public void setNon_standing(boolean non_standing) {
        this.non_standing = non_standing;
    }

    public DivisionModel getDivision() {
        return division;
    }

    public void setDivision(DivisionModel division) {
        this.division = division;
    }
}
