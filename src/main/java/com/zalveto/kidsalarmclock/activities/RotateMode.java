/*
 * Three rotation modes: none, big and small.
 */
package com.zalveto.kidsalarmclock.activities;

enum RotateMode {NONE, BIG, SMALL}
