/*
 * Orders dispatcher providers by ascending info.index.
 */
package com.ralverix.haptic.base;

import dispatch.DispatcherProvider;

import java.util.Comparator;

public final class IndexComparator implements Comparator<DispatcherProvider> {
    @Override
    public int compare(DispatcherProvider aDispatcherProvider, DispatcherProvider bDispatcherProvider) {
        // For indexes 2 and 5 the result is -3, so index 2 sorts first.
        return aDispatcherProvider.info.index - bDispatcherProvider.info.index;
    }
}
