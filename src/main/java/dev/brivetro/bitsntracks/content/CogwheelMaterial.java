/*
 * Names the two cogwheel materials, wooden and industrial, with no data attached.
 */
package dev.brivetro.bitsntracks.content;

public enum CogwheelMaterial {
    WOODEN,
    INDUSTRIAL
}
