/*
 * Stand-in for the ad SDK's ad view (an ad service that can't be had here).
 * The game only declares a field of this type; no ad is loaded or shown.
 */
package com.cymefen.app.config;

public class LuckyStar
{
}
