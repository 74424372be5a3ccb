package com.talnoria.newbizpen.util.helper.sound;

/**
 * Player of several sounds of one source type T (asset descriptors, files...), one after another.
 * The up-down study keeps a field of this type; no member is called yet.
 */
public class MultipleSoundPlayer<T> {
}
