/*
 * Adapts AssetManager to FileOpener, so callers read files by paths relative to the assets folder;
 * the caller closes the returned stream.
 */
package com.calsavo.game.impl;

import android.content.res.AssetManager;

import com.calsavo.game.FileOpener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens files from the app's assets folder.
 */
public class AssetOpener implements FileOpener {
	final AssetManager assets;

	public AssetOpener(AssetManager assets) {
		this.assets = assets;
	}

	@Override
	public InputStream open(String file) throws IOException {
		return assets.open(file);
	}
}
