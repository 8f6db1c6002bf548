package com.fendemex.view;

/**
 * A mutable integer coordinate pair; CropOverlayView updates its instances in place.
 */
public class Point {
	
	public Point() {
    }

	public int x, y;
}
