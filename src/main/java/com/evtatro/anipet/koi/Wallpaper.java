/*
 * Reuses the aquarium engine Wallpaper unchanged, adding no members.
 */
package com.evtatro.anipet.koi;

public class Wallpaper extends com.evtatro.anipet.aquarium.engine.Wallpaper {

}
