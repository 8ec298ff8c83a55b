package com.google.ads;

/**
 * Stand-in for the ad service's request: carries nothing.
 */
public class AdRequest {
}
