/*
 * Lists the firmware files offered for a module. Each entry gives an id, a name, a version, a path
 * to fetch the file from and a checksum.
 */
package com.valroto.foxapp.api.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Result of c/v0/firmware/module/bluetooth/version: the firmware files a module can take.
 */
public class ModuleVersionModel {
    @Expose
    private List<VersionModel> version;

    public List<VersionModel> getVersion() {
        return version;
    }

    public static class VersionModel {
        @Expose
        private String id;
        @Expose
        private String name;
        @Expose
        private String version;
        @Expose
        private String path;
        /**
         * Kept as the string the server sends. A reader that compares it with a computed CRC must
         * convert one side first.
         */
        @Expose
        private String crc16;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public String getPath() {
            return path;
        }

        public String getCrc16() {
            return crc16;
        }
    }
}
