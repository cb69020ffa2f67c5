/*
 * Opens a named file as an input stream, or throws IOException on failure.
 */
package com.calsavo.game;

import java.io.IOException;
import java.io.InputStream;

public interface FileOpener {
    public InputStream open(String file) throws IOException;
}
