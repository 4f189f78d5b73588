/*
 * Accepts files whose name equals the given name exactly, case-sensitive.
 */
package com.zentalin.core.resource;

import java.io.File;
import java.io.FileFilter;

class NameFilter implements FileFilter {
    private final String name;

    NameFilter(final String fileName) {
        name = fileName;
    }

    public boolean accept(final File file) {
        return file.getName().equals(name);
    }
}
