/*
 * Holds the attributes of one storm cell as plain strings, with no parsing or validation; every
 * field is null until its setter runs. The public static constants hold key names that pair with
 * the fields once the "cell" prefix is dropped, for example LAT "lat" with celllat and MXSIZE
 * "mxsize" with cellmxsize. Nothing in this class reads those constants, so any code that fills a
 * cell from keyed data must apply that pairing itself.
 */
package com.norlezo.v2.model;

public class WeatherStormCellModel {
    /**
     * Coordinates and measurements are stored as text, so callers must parse them and handle null
     * or non-numeric values themselves.
     */
    private String cellid;
    private String celllat;
    private String celllon;
    private String cellprojlat;
    private String cellprojlon;
    private String cellicon;
    /**
     * Stored as one string; the class does not split it.
     */
    private String cellattributes;
    private String celltvs;
    private String cellmeso;
    private String cellposh;
    private String cellpoh;
    private String cellmxsize;
    private String cellvil;
    private String celldbzm;
    private String cellht;
    private String celltop;
    private String cellrainrate;
    private String celldamagingwindspotential;
    private String celldescription;

    /**
     * Each getter returns the stored string as is, which is null for any field not yet set.
     */
    public String getCellid() {
        return cellid;
    }

    public void setCellid(String cellid) {
        this.cellid = cellid;
    }

    public String getCelllat() {
        return celllat;
    }

    public void setCelllat(String celllat) {
        this.celllat = celllat;
    }

    public String getCelllon() {
        return celllon;
    }

    public void setCelllon(String celllon) {
        this.celllon = celllon;
    }

    public String getCellprojlat() {
        return cellprojlat;
    }

    public void setCellprojlat(String cellprojlat) {
        this.cellprojlat = cellprojlat;
    }

    public String getCellprojlon() {
        return cellprojlon;
    }

    public void setCellprojlon(String cellprojlon) {
        this.cellprojlon = cellprojlon;
    }

    public String getCellicon() {
        return cellicon;
    }

    public void setCellicon(String cellicon) {
        this.cellicon = cellicon;
    }

    public String getCellattributes() {
        return cellattributes;
    }

    public void setCellattributes(String cellattributes) {
        this.cellattributes = cellattributes;
    }

    public String getCelltvs() {
        return celltvs;
    }

    public void setCelltvs(String celltvs) {
        this.celltvs = celltvs;
    }

    public String getCellmeso() {
        return cellmeso;
    }

    public void setCellmeso(String cellmeso) {
        this.cellmeso = cellmeso;
    }

    public String getCellposh() {
        return cellposh;
    }

    public void setCellposh(String cellposh) {
        this.cellposh = cellposh;
    }

    public String getCellpoh() {
        return cellpoh;
    }

    public void setCellpoh(String cellpoh) {
        this.cellpoh = cellpoh;
    }

    public String getCellmxsize() {
        return cellmxsize;
    }

    public void setCellmxsize(String cellmxsize) {
        this.cellmxsize = cellmxsize;
    }

    public String getCellvil() {
        return cellvil;
    }

    public void setCellvil(String cellvil) {
        this.cellvil = cellvil;
    }

    public String getCelldbzm() {
        return celldbzm;
    }

    public void setCelldbzm(String celldbzm) {
        this.celldbzm = celldbzm;
    }

    public String getCellht() {
        return cellht;
    }

    public void setCellht(String cellht) {
        this.cellht = cellht;
    }

    public String getCelltop() {
        return celltop;
    }

    public void setCelltop(String celltop) {
        this.celltop = celltop;
    }

    public String getCellrainrate() {
        return cellrainrate;
    }

    public void setCellrainrate(String cellrainrate) {
        this.cellrainrate = cellrainrate;
    }

    public String getCelldamagingwindspotential() {
        return celldamagingwindspotential;
    }


    public void setCelldamagingwindspotential(String celldamagingwindspotential) {
        this.celldamagingwindspotential = celldamagingwindspotential;
    }

    public String getCelldescription() {
        return celldescription;
    }

    public void setCelldescription(String celldescription) {
        this.celldescription = celldescription;
    }


    /**
     * There are nineteen keys and nineteen fields, one key per field. Each value is the field name
     * without "cell", so DAMAGINGWINDSPOTENTIAL pairs with celldamagingwindspotential and
     * DESCRIPTION with celldescription.
     */
    public static String ID = "id";
    public static String LAT = "lat";
    public static String LON = "lon";
    public static String PROJLAT = "projlat";
    public static String PROJLON = "projlon";
    public static String ICON = "icon";
    public static String ATTRIBUTES = "attributes";
    public static String TVS = "tvs";
    public static String MESO = "meso";
    public static String POSH = "posh";
    public static String POH = "poh";
    public static String MXSIZE = "mxsize";
    public static String VIL = "vil";
    public static String DBZM = "dbzm";
    public static String HT = "ht";
    public static String TOP = "top";
    public static String RAINRATE = "rainrate";
    public static String DAMAGINGWINDSPOTENTIAL = "damagingwindspotential";
    public static String DESCRIPTION = "description";

}
