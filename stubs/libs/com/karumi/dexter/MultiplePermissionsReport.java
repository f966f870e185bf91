// Stand-in for Dexter: the outcome of a permission check.
package com.karumi.dexter;

import java.util.List;

public final class MultiplePermissionsReport {
    private final List<String> denied;

    MultiplePermissionsReport(List<String> denied) {
        this.denied = denied;
    }

    public boolean areAllPermissionsGranted() {
        return denied.isEmpty();
    }
}
