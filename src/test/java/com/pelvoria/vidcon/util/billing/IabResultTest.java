package com.pelvoria.vidcon.util.billing;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;

public class IabResultTest {

    @Test
    public void resultDescribesItsResponseAndSucceedsOnlyOnZero() {
        IabResult ok = new IabResult(0, "");
        assertEquals("0:OK", ok.getMessage());
        assertTrue(ok.isSuccess());
        IabResult owned = new IabResult(7, "Buy failed");
        assertEquals("Buy failed (response: 7:Item Already Owned)", owned.getMessage());
        assertTrue(owned.isFailure());
        IabResult unknown = new IabResult(-1, null);
        assertEquals("-1:Unknown", unknown.getMessage());
        assertTrue(unknown.isFailure());
        IabException error = new IabException(1, "Cancelled");
        assertEquals("Cancelled (response: 1:User Canceled)", error.getMessage());
        assertTrue(error.getResult().isFailure());
    }

    @Test
    public void inventoryListsAndLooksUpProducts() {
        ProductInventory inventory = new ProductInventory();
        Purchase pack = new Purchase("inapp", "vidcon.point.100");
        inventory.addSkuDetails(pack);
        inventory.addSkuDetails(new Purchase("subs", "vidcon.gold"));
        assertSame(pack, inventory.getSkuDetails("vidcon.point.100"));
        assertNull(inventory.getSkuDetails("vidcon.point.250"));
        assertEquals(Arrays.asList("vidcon.gold", "vidcon.point.100"), sorted(inventory.getAllSkus()));
        assertEquals(Collections.singletonList("vidcon.gold"), inventory.getSkusByType("subs"));
    }

    private static java.util.List<String> sorted(java.util.List<String> list) {
        Collections.sort(list);
        return list;
    }
}
