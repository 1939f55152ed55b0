/*
 * Declares one callback for implementers to clear the views they hold.
 */
package com.evnolix.speedtest.presentation.callbacks;

public interface ViewClearable {
    void clearViews();
}
