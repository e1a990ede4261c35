/*
 * Names the four quadrants of the clock face that a touch can fall in.
 */
package com.zalveto.kidsalarmclock.activities;

enum CircleSector{
	TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT
}
