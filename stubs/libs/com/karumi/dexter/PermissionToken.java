// Stand-in for Dexter: lets a rationale go on to the system request or end it.
package com.karumi.dexter;

public interface PermissionToken {
    void continuePermissionRequest();

    void cancelPermissionRequest();
}
