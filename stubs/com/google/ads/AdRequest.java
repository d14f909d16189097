/*
 * Stand-in for the ad service's request: it carries nothing, since the stand-in AdView fetches no
 * ads.
 */
package com.google.ads;

public class AdRequest {
}
