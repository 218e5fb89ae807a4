/*
 * Holds the fields of an update check: version, description, package size, download URL and a
 * force flag.
 */
package com.norvoto.logistics.starter.util;

public class CheckUpdateInfo {
    public long apk_size;
    public String apk_url;
    public int is_force;
    public String update_description;
    public int version_code;
    public String version_name;
}
