package com.fr.web.config;

import com.fr.base.core.FRCoreContext;

import java.io.File;

/**
 * Where the report server keeps its temporary files (e.g. the attachments of emailed reports).
 */
public class CacheManager {

    public File getCacheDirectory() {
        // Nothing is kept here: each call asks FRCoreContext again.
        return FRCoreContext.getFRCoreContext().getCacheDirectory();
    }
}
