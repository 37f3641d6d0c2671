// Stand-in for the Verve SDK's com.vervewireless.advert.AdRequest: keeps the request's keywords.
package com.vervewireless.advert;

/**
 * Only stores the keywords and category for toString, which AdView.requestAd logs.
 */
public class AdRequest {
    private String partnerKeyword;
    private String partnerModuleId;
    private String portalKeyword;
    private Category category;

    public void setPartnerKeyword(String partnerKeyword) {
        this.partnerKeyword = partnerKeyword;
    }

    public void setPartnerModuleId(String partnerModuleId) {
        this.partnerModuleId = partnerModuleId;
    }

    public void setPortalKeyword(String portalKeyword) {
        this.portalKeyword = portalKeyword;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public String toString() {
        return "portal " + portalKeyword + ", partner " + partnerKeyword + ", module " + partnerModuleId
                + ", category " + category;
    }
}
