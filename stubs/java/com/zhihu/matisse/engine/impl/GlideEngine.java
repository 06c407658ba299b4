/*
 * Replacement for Matisse's GlideEngine (com.zhihu.matisse.engine.impl): the Glide-backed image
 * engine. The replacement picker hands off to the system's picker, which loads its own
 * thumbnails, so nothing is loaded through it.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Loads nothing, unlike Matisse's, which loads images through Glide.
 */
public class GlideEngine implements ImageEngine {
}
