package com.pelvoria.vidcon.util.billing;

/**
 * The store's listing of one product: its type and product id.
 */
public class Purchase {
    private final String itemType;
    private final String sku;

    public Purchase(String itemType, String sku) {
        // Both values are kept as given; neither is checked.
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }
}
