/*
 * Replacement for Matisse's ImageEngine (com.zhihu.matisse.engine): the image loader handed to the
 * picker. The replacement picker is the system's, which loads its own thumbnails, so the engine is
 * only kept.
 */
package com.zhihu.matisse.engine;

/**
 * Declares no methods, unlike Matisse's, which declares the image-loading calls.
 */
public interface ImageEngine {
}
