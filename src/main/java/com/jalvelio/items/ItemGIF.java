package com.jalvelio.items;

/**
 * Only exists for LatestGIFListener; no screen loads GIFs.
 */
public class ItemGIF {
}
